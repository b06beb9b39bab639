// Stand-in for the OPPO ad SDK (not available here): native ad; loadAd serves the creative registered for the position id (empty list if none).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.NativeAdCreative;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.ArrayList;

public class NativeAd extends BaseAd<INativeAdListener> {
    public static NativeAd last;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        super(context, posId, listener);
        last = this;
    }

    public void loadAd() {
        load(() -> listener.onAdSuccess(new ArrayList<>(NativeAdCreative.served(posId))),
                (c, m) -> listener.onAdFailed(new NativeAdError(c, m)));
    }
}
