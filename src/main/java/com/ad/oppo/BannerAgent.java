/*
 * Shows banner ads through the SDK's BannerAd and keeps one ad and one wrapping FrameLayout per ad
 * id in two SparseArrays. openBanner creates the ad, wraps its view in a container handed to the
 * ADContainer and starts the load. The listener then reports events and moves the ADParam through
 * loaded, shown, clicked, failed or closed. One viewAdded flag is shared by all ids and lets only
 * one container be attached at a time. Remove, close and failure paths reset that flag.
 */
package com.ad.oppo;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public class BannerAgent {
    private SparseArray<BannerAd> bannerAds = new SparseArray<BannerAd>();
    private SparseArray<View> bannerViews = new SparseArray<View>();
    /**
     * Covers every id. Set when a container is attached or an ad shows, and cleared on remove,
     * close or failure. While it is true, openBanner still creates and stores an ad but does not
     * attach or load it.
     */
    private boolean viewAdded;
    /**
     * Removes the container view first, which makes room for the next banner, then destroys the
     * SDK ad. Each half runs only if present, so repeated calls do nothing.
     */
    private void removeBanner(int id) {

        View bannerView = bannerViews.get(id);
        if (bannerView != null) {

            UIConmentUtil.removeView(bannerView);
            bannerViews.remove(id);
            viewAdded = false;
        }
        BannerAd ad = bannerAds.get(id);
        if(ad!=null){
            try{
                ad.destroyAd();
            }catch (Exception e){

            }
            bannerAds.remove(id);
        }
    }
    /**
     * Releases the view and the ad but, unlike closeBanner, leaves the param's status as it was.
     */
    public void clearBanner(final ADParam adParam) {
       removeBanner(adParam.getId());
    }

    public void openBanner(final ADParam adParam, final ADContainer adContainer) {
        // An earlier banner of this id is released before the new one takes its place.
        removeBanner(adParam.getId());
        BannerAd bannerAd = new BannerAd(adContainer.getActivity(), adParam.getCode());
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdClick() {
                LogUtil.i("ad-oppo", "OppoBannerAgents banner  onAdClick");
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_click",adParam);
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                viewAdded = false;
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_close",adParam);
                // closeBanner removes this id's container and ad and marks the param closed.
                closeBanner(adParam);
            }

            @Override
            public void onAdFailed(int eCode, final String error) {
                LogUtil.e("ad-oppo", "OppoBannerAgents banner onAdFailed  eCode=" + eCode + " error:"+error);
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_loadfail",adParam);
                viewAdded = false;
                // The failed ad and its container are dropped before the failure is reported, so a
                // later open starts with empty entries for this id.
                removeBanner(adParam.getId());
                adParam.openFail("-20", "",String.valueOf(eCode), error);
            }

            @Override
            public void onAdReady() {
                LogUtil.i("ad-oppo", "OppoBannerAgents banner  onAdReady");
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_loadsucc",adParam);
                adParam.onDataLoaded();
            }

            @Override
            public void onAdShow() {
                viewAdded = true;
                LogUtil.i("ad-oppo", "OppoBannerAgents banner onAdShow");
                final View view = bannerViews.get(adParam.getId());
                if(view!=null){
                    // Briefly hide and re-show the container so the banner gets laid out again
                    view.setVisibility(View.GONE);
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    },50);
                }
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_show",adParam);
                adParam.onADShow();
                // The open counts as successful only once the banner is shown, not when onAdReady
                // arrives.
                adParam.openSuccess();
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
        // The ad is stored even when its view is not attached below, so removeBanner can still
        // destroy it later.
        bannerAds.put(adParam.getId(),bannerAd);
        View adView = bannerAd.getAdView();
        if (adView != null && !viewAdded) {
            viewAdded = true;
            FrameLayout container = new FrameLayout(adContainer.getActivity());
            int subStyle = adParam.getSubstyle();
            LogUtil.i("ad-oppo", "OppoBannerAgents substyle = "+subStyle);
            // Substyle 0 gives a fixed height of 55 dp, converted to pixels by DipUtils for this
            // activity. Any other substyle lets the banner wrap its content.
            int bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if(subStyle == 0) {
                bannerHeight = DipUtils.dip2px(adContainer.getActivity(), 55);
            }
            container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));

            bannerViews.put(adParam.getId(), container);

            adContainer.addADView(container, "banner");
            LogUtil.i("ad-oppo", "OppoBannerAgents BannerAd.loadAd");
            AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_load",adParam);
            // The load starts only after the container is in the ADContainer, so the callbacks
            // above find it in bannerViews.
            bannerAd.loadAd();
        }
    }

    public void closeBanner(final ADParam adParam) {

        LogUtil.i("ad-oppo", "OppoBannerAgents banner  onAdClose");
        removeBanner(adParam.getId());
        // removeBanner clears viewAdded only when a container was stored. This resets it even when
        // none was.
        viewAdded = false;
        adParam.setStatusClosed();
    }

    /**
     * No SDK request is made here. The ad is created and loaded in openBanner.
     */
    public void loadBanner(final ADParam adParam){
        adParam.setStatusLoadSuccess();
    }

}
