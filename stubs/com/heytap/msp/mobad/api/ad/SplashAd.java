// Stand-in for the OPPO ad SDK (not available here): portrait splash; loads and shows on construction.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

public class SplashAd extends BaseAd<ISplashAdListener> {
    public static SplashAd last;
    public final SplashAdParams params;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(activity, posId, listener);
        this.params = params;
        last = this;
        load(() -> listener.onAdShow(posId), (c, m) -> listener.onAdFailed(c, m));
    }
}
