// Stand-in for the game framework (not available here): the project id and the device's IMSI.
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayManagerImpl;

public class Utils {
    public static String get_prjid() {
        return PayManagerImpl.getInstance().modifyMeta("prjid");
    }

    public static String get_imsi() {
        try {
            TelephonyManager tm = (TelephonyManager) CoreManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }
}
