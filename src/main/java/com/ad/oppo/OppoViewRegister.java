/*
 * Registers a plain native ad's views. Each creative view gets a ViewClickListener that reports
 * and forwards clicks. When the data is INativeAdData, a show event is reported and the SDK
 * impression is recorded on the binder's layout view.
 */
package com.ad.oppo;

import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.List;

class OppoViewRegister implements NativeData.RegisterViewListener {
    /**
     * Read by ViewClickListener through these package-private fields.
     */
    final ADParam adParam;
    final NativeAdData nativeData;

    OppoViewRegister(OppoNativeLoader loader, ADParam adParam,
            NativeAdData nativeData) {
        this.adParam = adParam;
        this.nativeData = nativeData;
    }

    /**
     * Each call adds fresh click listeners and, for INativeAdData, reports sdk_ad_show and calls
     * onAdShow again.
     */
    @Override
    public void registerAd(ViewBinder viewBinder,
            final List<View> creativeView, FrameLayout.LayoutParams adLp) {
        // 注册广告点击事件监听器
        if (creativeView != null && creativeView.size() > 0) {
            for (View v : creativeView) {
                v.setOnClickListener(new ViewClickListener(this));
            }
        }
        if (nativeData.getData() instanceof INativeAdData) {
            AdEventReporter.report(
                    CoreManager.getInstance().getApplication(),
                    "sdk_ad_show", adParam);
            ((INativeAdData) nativeData.getData())
                    .onAdShow(viewBinder.getLoayView());
        }
    }
}
