/*
 * Wraps the ad SDK's interstitial ad so a caller can load, show and release one interstitial per
 * ADParam id, reporting each stage back through ADParam and AdEventReporter. loadInterstitial
 * builds the ad against the current activity, attaches a listener and stores the ad in a
 * SparseArray keyed by the param id. showInterstitial later finds it by that id and shows it on
 * the UI thread. The close and failure callbacks and releaseAd all go through destroyAdById, which
 * drops the entry and destroys the ad, so load must come before show for an id or show reports
 * -18.
 */
package com.ad.oppo;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class OppoInterstitialAgent {
    /**
     * Loaded ads keyed by ADParam id; put replaces any earlier entry for the same id.
     */
    private SparseArray<InterstitialAd> interstitialAds;

    public OppoInterstitialAgent() {
        interstitialAds = new SparseArray<InterstitialAd>();
    }

    /**
     * The entry is removed before destroyAd, so the map no longer holds the ad even if destroyAd
     * throws; the exception is swallowed, and an unknown id does nothing.
     */
    private void destroyAdById(int adId) {
        InterstitialAd ad = interstitialAds.get(adId);
        interstitialAds.remove(adId);
        if (ad != null) {
            try {
                ad.destroyAd();
            } catch (Exception e) {
            }
        }
    }

    public void releaseAd(final ADParam adParam) {
        destroyAdById(adParam.getId());
    }


    /**
     * Success is not reported here: openSuccess comes from handleClose once the ad closes.
     */
    public void showInterstitial(final ADParam adParam, final ADContainer container) {
        LogUtil.i("ad-oppo", "OPPOAgent plaque openIntersitial");
        final InterstitialAd interstitial = interstitialAds.get(adParam.getId());
        if (interstitial != null && container != null && container.getActivity() != null) {
            container.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.showAd();
                }
            });

        } else {
            // A missing ad, container or activity all report the same code -18.
            adParam.openFail("-18", "InterstitialAd is null", "", "");
        }
    }

    /**
     * Runs from the listener's onAdClose: open success is reported only at close, then the status
     * is set to closed and the ad destroyed, so a show after close fails with -18 until the next
     * load.
     */
    public void handleClose(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPOAgent plaque onAdClose");
        adParam.openSuccess();
        adParam.setStatusClosed();
        destroyAdById(adParam.getId());
    }

    public void loadInterstitial(final ADParam adParam) {
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        // Without a current activity the SDK ad cannot be built, so the load fails at once with
        // -14.
        if (activity == null) {
            adParam.setStatusLoadFail("-14", "activity is null", "", "");
            return;
        }
        AdEventReporter.report(activity, "sdk_ad_load", adParam);
        InterstitialAd interstitial = new InterstitialAd(activity, adParam.getCode());
        interstitial.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdClick() {
                LogUtil.i("ad-oppo", "OPPOAgent plaque onAdClick");
                AdEventReporter.report(activity, "sdk_ad_click", adParam);
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                if (activity != null) {
                    AdEventReporter.onAdClosed(activity);
                }
                AdEventReporter.report(activity, "sdk_ad_close", adParam);
                handleClose(adParam);
            }

            @Override
            public void onAdFailed(int code, String error) {
                LogUtil.e("ad-oppo", "OPPOAgent plaque onAdFailed:" + code + " error:" + error);
                // The failed ad is destroyed and forgotten before the failure is reported, so a
                // show for this id then fails with -18.
                destroyAdById(adParam.getId());
                AdEventReporter.report(activity, "sdk_ad_loadfail", adParam);
                adParam.setStatusLoadFail("-20", "", String.valueOf(code), error);
            }

            // The string-only failure variant does nothing.
            @Override
            public void onAdFailed(String msg) {

            }

            @Override
            public void onAdReady() {
                LogUtil.i("ad-oppo", "OPPOAgent plaque onAdReady");
                AdEventReporter.report(activity, "sdk_ad_loadsucc", adParam);
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-oppo", "OPPOAgent plaque onAdShow");
                AdEventReporter.report(activity, "sdk_ad_show", adParam);
                adParam.onADShow();
            }
        });
        interstitial.loadAd();
        // Stored under the param id so showInterstitial, releaseAd and the callbacks can find it.
        interstitialAds.put(adParam.getId(), interstitial);
    }

}
