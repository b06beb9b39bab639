// Stand-in for the OPPO ad SDK (not available here): listener shape shared by banner, interstitial and interstitial video ads.
package com.heytap.msp.mobad.api.listener;

public interface IBaseAdListener {
    void onAdReady();
    void onAdShow();
    void onAdClick();
    void onAdClose();
    void onAdFailed(int code, String msg);
    void onAdFailed(String msg);
}
