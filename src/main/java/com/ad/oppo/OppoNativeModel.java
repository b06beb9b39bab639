/*
 * Loads template native ads and renders the first returned view once the caller registers it,
 * reporting each event through ADParam and AdEventReporter. loadAd creates the SDK ad with a
 * NativeAdListener bound to one ADParam and stores it by param id. onAdSuccess stores the view,
 * wraps it in NativeAdData and attaches close and register listeners. The register listeners call
 * render, guarded by renderedId. Close and releaseAd destroy the view and drop both map entries.
 * The two SparseArrays and renderedId are shared by every listener of this model.
 */
package com.ad.oppo;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.List;

public class OppoNativeModel {

    /**
     * SDK ad objects by param id, kept from load until failure, close or release.
     */
    SparseArray<NativeTempletAd> nativeAds = new SparseArray<>();
    /**
     * The first view of a successful load, by param id.
     */
    SparseArray<INativeTempletAdView> nativeViews = new SparseArray<>();
    /**
     * Id of the last ad whose view was rendered. It starts at -2 so the first registerAd call for
     * any id renders, and goes back to -2 when a new view is stored for that id.
     */
    int renderedId = -2;

    /**
     * Destroy errors are ignored, and both entries are removed even when no view was stored;
     * renderedId is left as it is.
     */
    public void releaseAd(ADParam adParam) {
        INativeTempletAdView nativeTempletAdView = nativeViews.get(adParam.getId());
        if (nativeTempletAdView != null) {
            try {
                nativeTempletAdView.destroy();
            } catch (Exception e) { }
        }
        nativeViews.remove(adParam.getId());
        nativeAds.remove(adParam.getId());
    }

    public void loadAd(ADParam adParam) {
        LogUtil.i("ad-oppo", "OppoNativeModel loadModelAd type:" + adParam.getType() + " -- adId:" + adParam.getCode());
        // The builder gets no setter calls, so no size is set here.
        NativeAdSize nativeAdSize = new NativeAdSize.Builder().build();
        // Built on the application context, not an activity; the listener carries this load's
        // ADParam.
        NativeTempletAd nativeTempletAd = new NativeTempletAd(CoreManager.getInstance().getApplication(), adParam.getCode(), nativeAdSize, new NativeAdListener(adParam));
        nativeAds.put(adParam.getId(), nativeTempletAd);
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_load", adParam);
        nativeTempletAd.loadAd();
    }


    /**
     * One listener per load, so every callback and the nested listeners report to that load's
     * param.
     */
    class NativeAdListener implements INativeTempletAdListener {

        final ADParam param;

        public NativeAdListener(ADParam adParam) {
            this.param = adParam;
        }

        @Override
        public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
            LogUtil.i("ad-oppo", "OppoNativeModel onAdClick ");
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_click", param);
            param.onClicked();
        }

        @Override
        public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
            LogUtil.i("ad-oppo", "OppoNativeModel onAdClose ");
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_close", param);
            // The stored view is not cleaned up here; NativeCloseListener, set on the param in
            // onAdSuccess, does that when the param invokes it.
            SDKManager.getInstance().closeAD(param);
        }

        @Override
        public void onAdFailed(NativeAdError nativeAdError) {
            LogUtil.i("ad-oppo", "OppoNativeModel onAdFailed code=" + nativeAdError.getCode() + " msg=" + nativeAdError.getMsg());
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadfail", param);
            // Only the ad object is dropped, since a failed load never stored a view.
            nativeAds.remove(param.getId());
            param.setStatusLoadFail("-20", "", "" + nativeAdError.getCode(), nativeAdError.getMsg());
        }

        @Override
        public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
            LogUtil.i("ad-oppo", "OppoNativeModel onAdShow ");
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show", param);
            param.onADShow();
        }

        @Override
        public void onAdSuccess(List<INativeTempletAdView> list) {
            LogUtil.i("ad-oppo", "OppoNativeModel onAdSuccess list：" + (list != null));
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadsucc", param);

            // Called before the list is checked, so it fires even when the load then fails with
            // -18.
            param.onDataLoaded();
            // 只使用第一条
            if (list != null && list.size() > 0 && list.get(0) != null) {

                NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getApplication(), param);
                INativeTempletAdView iNativeTempletAdView = list.get(0);
                View adView = iNativeTempletAdView.getAdView();
                // A template view with no Android View cannot be shown, so it is destroyed, not
                // stored, and the load fails.
                if (adView == null) {
                    iNativeTempletAdView.destroy();
                    param.setStatusLoadFail("-18", "AdView is null", "-18", "AdView is null");
                    return;
                }
                nativeAdData.setMediaView(adView);
                nativeViews.put(param.getId(), iNativeTempletAdView);
                // Resets the guard on reload: if id 5 was rendered (renderedId 5) and loads again,
                // renderedId becomes -2 and the next registerAd for 5 renders the new view.
                if (renderedId == param.getId()) {
                    renderedId = -2;
                }

                // All three nested listeners hold this NativeAdListener to reach the same param.
                param.setmNativeDataColseListener(new NativeCloseListener(this));
                nativeAdData.setRegisterViewListener(new NativeRegisterViewListener(this));
                nativeAdData.setRegisterListener(new NativeRegisterListener(this));

                // Reported last, after every listener is attached.
                param.setNativeDataLoadSuccess(nativeAdData);
                return;
            }
            param.setStatusLoadFail("-18", "INativeTempletAdView list is null", "-18", "INativeTempletAdView list is null");
        }

        @Override
        public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
            LogUtil.i("ad-oppo", "OppoNativeModel onRenderFailed ");
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_render_fail", param);
            // A render failure is reported as an open failure with the SDK's error code and
            // message.
            param.openFail(String.valueOf(nativeAdError.getCode()), nativeAdError.getMsg());
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
            LogUtil.i("ad-oppo", "OppoNativeModel onRenderSuccess ");
            AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_render_succ", param);
        }

        /**
         * Lets the param trigger cleanup of this load's view and ad.
         */
        class NativeCloseListener implements ADParam.NativeDataColseListener {

            final NativeAdListener listener;

            NativeCloseListener(NativeAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void nativeClose() {
                // Destroys the stored view and drops it and the ad object for this id.
                INativeTempletAdView iNativeTempletAdView = nativeViews.get(listener.param.getId());
                if (iNativeTempletAdView != null) {
                    iNativeTempletAdView.destroy();
                }
                nativeViews.remove(listener.param.getId());
                nativeAds.remove(listener.param.getId());
            }
        }

        /**
         * Renders the stored view when the caller registers through a ViewBinder; the binder,
         * views and layout params are not used.
         */
        class NativeRegisterViewListener implements NativeData.RegisterViewListener {

            final NativeAdListener listener;

            NativeRegisterViewListener(NativeAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void registerAd(ViewBinder viewBinder, List<View> list, FrameLayout.LayoutParams layoutParams) {
                // Only one id is remembered, so registering 3, then 4, then 3 renders 3 twice,
                // while two registers of 3 in a row render once.
                if (renderedId != listener.param.getId()) {
                    // 每个广告 id 只渲染一次
                    renderedId = listener.param.getId();
                    INativeTempletAdView iNativeTempletAdView = nativeViews.get(listener.param.getId());
                    if (iNativeTempletAdView != null) {
                        iNativeTempletAdView.render();
                    } else {
                        // renderedId is already set, so repeated registers for this id do not
                        // retry until it changes.
                        listener.param.openFail("-19", "registerAd INativeTempletAdView is null", "-19", "registerAd INativeTempletAdView is null");
                    }
                }
            }
        }

        /**
         * Same render logic as NativeRegisterViewListener, for callers that pass a container
         * ViewGroup; the container is not used.
         */
        class NativeRegisterListener implements NativeData.RegisterListener {

            final NativeAdListener listener;

            NativeRegisterListener(NativeAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void registerAd(ViewGroup container, List<View> list, FrameLayout.LayoutParams layoutParams) {
                if (renderedId != listener.param.getId()) {
                    // 每个广告 id 只渲染一次
                    renderedId = listener.param.getId();
                    INativeTempletAdView iNativeTempletAdView = nativeViews.get(listener.param.getId());
                    if (iNativeTempletAdView != null) {
                        iNativeTempletAdView.render();
                    } else {
                        listener.param.openFail("-19", "registerAd INativeTempletAdView is null", "-19", "registerAd INativeTempletAdView is null");
                    }
                }
            }
        }


    }


}
