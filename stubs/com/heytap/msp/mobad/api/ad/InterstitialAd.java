// Stand-in for the OPPO ad SDK (not available here): interstitial ad; loadAd reports ready, showAd reports shown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd extends BaseAd<IInterstitialAdListener> {
    public static InterstitialAd last;

    public InterstitialAd(Activity activity, String posId) {
        super(activity, posId, null);
        last = this;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onAdReady(), (c, m) -> listener.onAdFailed(c, m));
    }

    public void showAd() {
        post(() -> listener.onAdShow());
    }
}
