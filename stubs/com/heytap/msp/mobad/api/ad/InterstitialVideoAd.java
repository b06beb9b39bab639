// Stand-in for the OPPO ad SDK (not available here): interstitial video ad; loadAd reports ready, showAd reports shown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends BaseAd<IInterstitialVideoAdListener> {
    public static InterstitialVideoAd last;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId, listener);
        last = this;
    }

    public void loadAd() {
        load(() -> listener.onAdReady(), (c, m) -> listener.onAdFailed(c, m));
    }

    public void showAd() {
        post(() -> listener.onAdShow());
    }
}
