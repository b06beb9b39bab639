// Stand-in for the game framework's pay manager (not available here): the fee table, read from
// <item id="" price="" code="" desc=""/> elements.
package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FeeInfo {
    public static class FeeItem {
        final int id;
        final int price;
        private final String code;
        private final String desc;

        FeeItem(XmlPullParser parser) {
            id = Integer.parseInt(parser.getAttributeValue(null, "id"));
            price = Integer.parseInt(parser.getAttributeValue(null, "price"));
            code = parser.getAttributeValue(null, "code");
            desc = parser.getAttributeValue(null, "desc");
        }

        public String getCode() { return code; }
        public String getDesc() { return desc; }
    }

    private final List<FeeItem> items = new ArrayList<>();

    static FeeInfo parse(InputStream in) throws Exception {
        FeeInfo feeInfo = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                feeInfo.items.add(new FeeItem(parser));
            }
        }
        return feeInfo;
    }

    /** The item of that id and price (in fen), or null. */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : items) {
            if (item.id == id && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
