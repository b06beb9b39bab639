// Stand-in for the OPPO ad SDK (not available here): splash ad listener.
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();
    void onAdShow(String info);
    void onAdClick();
    void onAdDismissed();
    void onAdFailed(int code, String msg);
    void onAdFailed(String msg);
}
