package com.ad.oppo;

import android.app.Activity;
import android.content.Context;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.track.EventTracker;

import java.util.HashMap;

/**
 * Hands each SDK event of an ad, with the ad's type, code and id, to the framework's event
 * tracking. report and reportEvent are the same call.
 */
class AdEventReporter {

    static void report(Context context, String event, ADParam adParam) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("event", event);
        map.put("type", adParam.getType());
        map.put("code", adParam.getCode());
        map.put("id", String.valueOf(adParam.getId()));
        map.put("platform", "oppo");
        EventTracker.track(context, map);
    }

    static void reportEvent(Context context, String event, ADParam adParam) {
        report(context, event, adParam);
    }

    static void onAdClosed(Activity activity) {
        LogUtil.i("ad-oppo", "AdEventReporter onAdClosed " + activity.getLocalClassName());
    }
}
