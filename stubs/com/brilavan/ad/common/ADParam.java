// Stand-in for the game framework that loads this adapter (not available here): one ad request,
// keeping its status, open results and native data for the framework side to read.
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADParam {
    public enum EVENTStatus { CLOSE, LOADFAIL, CLICKED, LOADSUCC, SHOW }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    /** Splash events of framework-started splashes (id -1), as "code:STATUS". */
    public static final List<String> splashTracks = new ArrayList<>();
    /** Everything reported on this request, in order, e.g. "openFail:-18". */
    public final List<String> events = new ArrayList<>();
    public String status = "idle";
    public NativeAdData nativeData;
    NativeDataColseListener nativeCloseListener;
    private final HashMap<String, String> values;

    public ADParam(HashMap<String, String> values) {
        this.values = values;
    }

    public static void splashTrack(String platform, EVENTStatus status, String code) {
        LogUtil.i("ADParam", platform + " splashTrack " + status + " " + code);
        splashTracks.add(code + ":" + status);
    }

    private int number(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getId() { return number("id"); }
    public String getType() { return values.get("type"); }
    public String getCode() { return values.get("code"); }
    public String getAppid() { return values.get("appid"); }
    public String getOpenType() { return values.get("openType"); }
    public int getSubstyle() { return number("substyle"); }

    private void event(String event) {
        LogUtil.i("ADParam", getType() + " " + getId() + " " + event);
        events.add(event);
    }

    public void setStatusLoadSuccess() {
        status = "loaded";
        event("loadSuccess");
    }

    public void setStatusLoadFail(String code, String msg, String sdkCode, String sdkMsg) {
        status = "loadFail";
        event("loadFail:" + code);
    }

    public void setStatusClosed() {
        status = "closed";
        event("closed");
    }

    public void setNativeDataLoadSuccess(NativeAdData nativeData) {
        this.nativeData = nativeData;
        setStatusLoadSuccess();
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        nativeCloseListener = listener;
    }

    public void onDataLoaded() { event("dataLoaded"); }
    public void onADShow() { event("show"); }
    public void onClicked() { event("click"); }
    public void onADReward() { event("reward"); }
    public void openSuccess() { event("openSuccess"); }

    public void openFail(String code, String msg) {
        event("openFail:" + code);
    }

    public void openFail(String code, String msg, String sdkCode, String sdkMsg) {
        openFail(code, msg);
    }
}
