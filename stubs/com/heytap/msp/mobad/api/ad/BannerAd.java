// Stand-in for the OPPO ad SDK (not available here): banner ad; loadAd reports ready then shown.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd extends BaseAd<IBannerAdListener> {
    public static BannerAd last;
    private View adView;

    public BannerAd(Activity activity, String posId) {
        super(activity, posId, null);
        last = this;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        if (adView == null) {
            adView = new View(context);
        }
        return adView;
    }

    public void loadAd() {
        load(() -> {
            listener.onAdReady();
            listener.onAdShow();
        }, (c, m) -> listener.onAdFailed(c, m));
    }
}
