// Stand-in for the OPPO ad SDK (not available here): template ad; loadAd serves one template view that reports rendered and shown on render().
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.ArrayList;
import java.util.List;

public class NativeTempletAd extends BaseAd<INativeTempletAdListener> {
    public static NativeTempletAd last;
    public TempletView templetView;

    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        super(context, posId, listener);
        last = this;
    }

    public void loadAd() {
        load(() -> {
            templetView = new TempletView(new View(context));
            List<INativeTempletAdView> list = new ArrayList<>();
            list.add(templetView);
            listener.onAdSuccess(list);
        }, (c, m) -> listener.onAdFailed(new NativeAdError(c, m)));
    }

    public class TempletView implements INativeTempletAdView {
        public final View view;
        public boolean destroyed;

        TempletView(View view) {
            this.view = view;
        }

        public View getAdView() {
            return view;
        }

        /**
         * render() draws nothing here: it posts onRenderSuccess and then onAdShow for a blank
         * view, while the SDK renders the ad's content before reporting.
         */
        public void render() {
            post(() -> {
                listener.onRenderSuccess(this);
                listener.onAdShow(this);
            });
        }

        public void destroy() {
            destroyed = true;
        }
    }
}
