// Stand-in for the OPPO ad SDK (not available here): native advance ad; loadAd serves the creative registered for the position id (empty list if none).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.NativeAdCreative;

import java.util.ArrayList;

public class NativeAdvanceAd extends BaseAd<INativeAdvanceLoadListener> {
    public static NativeAdvanceAd last;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        super(context, posId, listener);
        last = this;
    }

    public void loadAd() {
        load(() -> listener.onAdSuccess(new ArrayList<>(NativeAdCreative.served(posId))),
                (c, m) -> listener.onAdFailed(c, m));
    }
}
