/*
 * Loads one InterstitialVideoAd per id on the current activity, and showAd plays a loaded one and
 * records its param. A show ends in one of three ways. The SDK can call onAdClose, closeAd in
 * OppoAdManager can call finishShow, or onResume can judge the outcome from the flags: shown means
 * success, and requested but never shown means failure -19. The SDK close and finishShow always
 * report success. On every ending path that finds a param, the flags are cleared, the ad is
 * destroyed and the param is marked closed.
 */
package com.ad.oppo;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Shows interstitial video ads, one SDK ad object per ad id. showRequested, shown and currentParam
 * describe a single show at a time, and the latest show or close overwrites them.
 */
public class PlaqueVideoAgent {

    private SparseArray<InterstitialVideoAd> ads = new SparseArray<InterstitialVideoAd>();
    private boolean showRequested;
    private boolean shown;
    /**
     * Package-private and set only by showAd. It is never cleared here, so it keeps the last shown
     * param.
     */
    ADParam currentParam;
    /**
     * The entry is removed before destroyAd runs, and any exception from destroyAd is swallowed,
     * so the id is gone from the map either way.
     */
    private void removeAd(int id) {
        InterstitialVideoAd interstitialAD = ads.get(id);
        if (interstitialAD != null) {
            ads.remove(id);
            try{
                interstitialAD.destroyAd();
            }catch (Exception e){

            }
        }
    }

    public void onResume(){
        // Does nothing while the current activity differs from CoreManager's getActivity. Only a
        // resume of that activity settles the show.
        if (CoreManager.getInstance().getCurrentActivity()!= CoreManager.getInstance().getActivity()){
            return;
        }
        if (shown) {
            shown = false;
            showRequested = false;
            LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onResume onAdClose");
            ADParam adParam = currentParam;
            // Without a recorded param there is nothing to report, and the flags stay cleared.
            if(adParam == null){
                return;
            }
            removeAd(adParam.getId());
            adParam.openSuccess();
        } else {
            if (!showRequested) {
                return;
            } else {
                // A show was requested but the ad never reported being shown
                showRequested = false;
                shown = false;
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onResume onAdClose");
                ADParam adParam = currentParam;
                if(adParam == null){
                    return;
                }
                removeAd(adParam.getId());
                adParam.openFail("-19", "plaqueVideo show wrang", "", "");
            }
        }
        // This is reached only from the two reporting branches, each of which has already returned
        // if currentParam was null.
        currentParam.setStatusClosed();
    }

    public void clearAd(final ADParam adParam) {
        removeAd(adParam.getId());
    }

    /**
     * Reports success whether or not onAdShow was ever called.
     */
    public void finishShow(final ADParam adParam) {
        showRequested = false;
        shown = false;
        removeAd(adParam.getId());
        if (adParam != null) {
            adParam.openSuccess();
            adParam.setStatusClosed();
        }
    }

    public void loadAd(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent loadIntersitial adParam.getId:" + adParam.getId());
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        if (activity == null) {
            // With no activity, no SDK object is created and the load fails at once with -14.
            adParam.setStatusLoadFail("-14", "activity is null", "", "");
            return;
        }
        AdEventReporter.reportEvent(activity,"sdk_ad_load",adParam);
        InterstitialVideoAd ad = new InterstitialVideoAd(activity, adParam.getCode(), new IInterstitialVideoAdListener() {
            @Override
            public void onAdFailed(int code, final String errorMsg) {
                LogUtil.e("ad-oppo", "OPPOPlaqueVideoAgent type:" + adParam.getType() + "  onAdFailed code:" + code + ", msg:" + errorMsg);
                // The failed ad is dropped, so a later showAd for this id reports -18.
                removeAd(adParam.getId());
                AdEventReporter.reportEvent(activity,"sdk_ad_loadfail",adParam);
                adParam.setStatusLoadFail("-20", "", String.valueOf(code), errorMsg);
            }

            @Override
            public void onAdReady() {
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onAdReady");
                AdEventReporter.reportEvent(activity,"sdk_ad_loadsucc",adParam);
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onAdShow");
                // Lets onResume report success if the SDK sends no onAdClose.
                shown = true;
                AdEventReporter.reportEvent(activity,"sdk_ad_show",adParam);
                adParam.onADShow();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onClicked");
                AdEventReporter.reportEvent(activity,"sdk_ad_click",adParam);
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onAdClose");
                // Clearing both flags makes a later onResume return early, so the result is not
                // reported twice.
                shown = false;
                showRequested = false;
                removeAd(adParam.getId());
                AdEventReporter.reportEvent(activity,"sdk_ad_close",adParam);
                adParam.openSuccess();
                adParam.setStatusClosed();
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent onVideoPlayComplete");
                AdEventReporter.reportEvent(activity,"sdk_ad_complete",adParam);
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
        // Stored before loadAd so that callbacks calling removeAd can find it.
        ads.put(adParam.getId(), ad);
        ad.loadAd();
    }


    public void showAd(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPOPlaqueVideoAgent openIntersitial adParam.getId:" + adParam.getId());
        InterstitialVideoAd ad = ads.get(adParam.getId());
        if (ad != null) {
            // showRequested is set before showAd, so if the app resumes without an onAdShow,
            // onResume reports failure -19.
            showRequested = true;
            currentParam = adParam;
            ad.showAd();
        } else {
            // Without a loaded ad, the flags and currentParam are left as they were.
            adParam.openFail("-18", "RewardVideoAd is null", "", "");
        }
    }
}
