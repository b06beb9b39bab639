/*
 * Routes ad requests to one agent per ad kind, chosen by the ADParam type string, inside a single
 * lazily created manager. loadAd parks any request made before OppoSdkInitializer reports it is
 * initialized, and loadAdSource's init callback replays the parked requests. openAd, closeAd and
 * clearTimeOutAd switch on the same type names, but each one handles only some of them; an unknown
 * type falls through without effect. openAdWithType and openSplash start SDK init themselves and
 * then show a splash or load a native ad.
 */
package com.ad.oppo;

import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.oppo.adapter.OppoSdkInitializer;

import java.util.HashMap;

public class OppoAdManager {

    private VideoAgent videoAgent = new VideoAgent();
    private OppoNativeLoader nativeAgent = new OppoNativeLoader();
    private PlaqueVideoAgent plaqueVideoAgent = new PlaqueVideoAgent();
    private OppoNativeModel yuansAgent = new OppoNativeModel();
    private BannerAgent bannerAgent = new BannerAgent();
    private OppoInterstitialAgent plaqueAgent = new OppoInterstitialAgent();
    private OppoSplashAgent splashAgent = new OppoSplashAgent();
    // Ads requested before the SDK finished initializing, keyed by ad id
    private SparseArray<ADParam> pendingAds = new SparseArray<ADParam>();
    /**
     * Created on the first getInstance call and reused afterwards, so every agent field below
     * lives as long as the process.
     */
    private static OppoAdManager instance;

    public static OppoAdManager getInstance() {
        if (instance == null) {
            instance = new OppoAdManager();
        }
        return instance;
    }

    /**
     * The type must not be null, because a switch on a null String throws NullPointerException.
     * Splash and unlisted types do nothing here. msg, natSplash, natPlaque and natBanner are all
     * released through nativeAgent.
     */
    public void clearTimeOutAd(ADParam adParam) {
        String type = adParam.getType();
        LogUtil.i("ad-oppo", "OppoAdManager clearTimeOutAd type " + type+",openType="+adParam.getOpenType());
        switch (type) {
            case "splash":
                break;
            case "video":
                videoAgent.clearAd(adParam);
                break;
            case "msg":
                nativeAgent.release(adParam);
                break;
            case "banner":
                bannerAgent.clearBanner(adParam);
                break;
            case "plaque":
                plaqueAgent.releaseAd(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.clearAd(adParam);
                break;
            case "yuans":
                yuansAgent.releaseAd(adParam);
                break;
            case "natSplash":
            case "natPlaque":
                nativeAgent.release(adParam);
                break;
            case "natBanner":
                nativeAgent.release(adParam);
                break;
        }
    }

    /**
     * Only splash, video, banner, plaque and plaqueVideo are opened here. Native types and yuans
     * have no case, so opening them does nothing.
     */
    public void openAd(ADParam adParam, ADContainer adContainer) {
        String type = adParam.getType();
        LogUtil.i("ad-oppo", "OppoAdManager openAD type " + type+",openType="+adParam.getOpenType());
        switch (type) {
            case "splash":
                splashAgent.showSplash(adParam, adContainer);
                break;
            case "video":
                videoAgent.openVideo(adParam, adContainer);
                break;
            case "banner":
                bannerAgent.openBanner(adParam, adContainer);
                break;
            case "plaque":
                plaqueAgent.showInterstitial(adParam, adContainer);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.showAd(adParam);
                break;
        }
    }

    public void openAdWithType(final ADParam adParam, final String type) {
        // Only a successful init does anything here. A splash is shown with no container, and any
        // other type is loaded as a native ad.
        OppoSdkInitializer.getInstance().init(adParam.getAppid(), SDKManager.getInstance().getApplication(), new OppoSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-oppo", "OppoAdManager -- openSplash onSuccess");
                if (type.equals("splash")) {
                    splashAgent.showSplash(adParam, null);
                } else {
                    nativeAgent.loadAdvanceAd(adParam);
                }
            }
        });
    }

    public void loadAdSource(ADSourceParam adSourceParam) {
        LogUtil.i("ad-oppo", "OppoAdManager -- loadAdSource");
        OppoSdkInitializer.getInstance().init(adSourceParam.getAppId(), SDKManager.getInstance().getApplication(), new OppoSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-oppo", "OppoAdManager -- loadAdSource onSuccess");
                // SparseArray keeps its keys sorted. For example, if ids 7 and 3 were parked, 3 is
                // loaded before 7. The whole map is then cleared at once, so each parked id is
                // replayed once per successful init.
                if (pendingAds.size() > 0) {
                    for (int i = 0; i < pendingAds.size(); i++) {
                        if (pendingAds.valueAt(i) != null) {
                            loadAd(pendingAds.valueAt(i));
                        }
                    }
                    pendingAds.clear();
                }
            }
        });
    }

    /**
     * Each argument is stored under the key shown: appKey as code, appSecretKey as appid (also
     * used for init), slot as appkey. The id is fixed at -1.
     */
    public void openSplash(final String appKey, final String appSecretKey, final String slot, final String type) {
        LogUtil.i("ad-oppo", "OppoAdManager -- openSplash");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", appKey);
        map.put("appid", appSecretKey);
        map.put("appkey", slot);
        map.put("type", type);
        map.put("id", "-1");
        final ADParam adParam = new ADParam(map);
        OppoSdkInitializer.getInstance().init(appSecretKey, SDKManager.getInstance().getApplication(), new OppoSdkInitializer.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-oppo", "OppoAdManager -- openSplash onSuccess");
                if (type.equals("splash")) {
                    splashAgent.showSplash(adParam, null);
                } else {
                    nativeAgent.loadAdvanceAd(adParam);
                }
            }
        });
    }

    /**
     * Forwards to the onResume handlers of the video, plaque-video and splash agents. In
     * VideoAgent and PlaqueVideoAgent that settles a show still left open. Nothing is destroyed
     * here directly.
     */
    public void releaseAll() {
        videoAgent.onResume();
        plaqueVideoAgent.onResume();
        splashAgent.onResume();
    }

    /**
     * Only plaque and plaqueVideo report sdk_ad_close here. Banner closes are reported from the
     * banner listener, and video is destroyed without reporting any result.
     */
    public void closeAd(ADParam adParam) {
        final String type = adParam.getType();
        LogUtil.i("ad-oppo", "OppoAdManager Close type " + type+",openType="+adParam.getOpenType());
        switch (type) {
            case "video":
                videoAgent.destroyRewardAd(adParam);
                break;
            case "plaque":
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_close",adParam);
                plaqueAgent.handleClose(adParam);
                break;
            case "plaqueVideo":
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_close",adParam);
                plaqueVideoAgent.finishShow(adParam);
                break;
            case "banner":
                bannerAgent.closeBanner(adParam);
                break;
        }
    }

    public void loadAd(final ADParam adParam) {
        // A null param is only logged, with no status change.
        if (adParam == null) {
            LogUtil.i("ad-oppo", "OppoAdManager loadAD adParam == null");
            return;
        }
        String type = adParam.getType();
        LogUtil.i("ad-oppo", "OppoAdManager loadAD type " + type);
        // Putting a param under an id that is already parked replaces it, so only the latest
        // request per id is replayed.
        if (!OppoSdkInitializer.getInstance().isInitialized()) {
            pendingAds.put(adParam.getId(), adParam);
            return;
        }
        switch (type) {
            case "splash":
                // A splash needs no SDK request at load time and is marked loaded at once. The
                // real work happens in openAd.
                adParam.setStatusLoadSuccess();
                break;
            case "video":
                videoAgent.loadVideo(adParam);
                break;
            case "msg":
                nativeAgent.loadAdvanceAd(adParam);
                break;
            case "banner":
                bannerAgent.loadBanner(adParam);
                break;
            case "plaque":
                plaqueAgent.loadInterstitial(adParam);
                break;
            case "plaqueVideo":
                plaqueVideoAgent.loadAd(adParam);
                break;
            case "yuans":
                yuansAgent.loadAd(adParam);
                break;
            case "natSplash":
            case "natPlaque":
                nativeAgent.loadAdvanceAd(adParam);
                break;
            case "natBanner":
                nativeAgent.loadAdvanceAd(adParam);
                break;
        }
    }
}
