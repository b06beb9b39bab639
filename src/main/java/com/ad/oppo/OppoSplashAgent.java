/*
 * Shows one splash ad, portrait or landscape by configured orientation, with a bottom area showing
 * the app's icon, name and version. showSplash sets the display cutout mode and calls loadSplash,
 * which builds the ad and starts a 9-second timeout. SDK callbacks arrive on this object as
 * ISplashAdListener. destroySplash is the single teardown: it cancels the timeout, reports close,
 * destroys whichever ad exists and restores the cutout mode, at most once per load. Params with id
 * -1 report through ADParam.splashTrack instead of their own methods.
 */
package com.ad.oppo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.libAD.oppo.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class OppoSplashAgent implements ISplashAdListener {
    private SplashAd splashAd = null;
    private LandSplashAd landSplashAd = null;
    private String appName = "";
    private String appVersion = "";
    private ADParam adParam = null;
    private String splashCode;
    /**
     * Set by a click; onResume then tears down, and onAdDismissed leaves teardown to onResume.
     */
    private boolean clicked = false;

    /**
     * True until the ad is shown or dismissed; it decides whether the timeout acts and whether
     * close counts as open success.
     */
    private boolean waitingForAd = true;
    /**
     * Handler() binds to the Looper of the thread that creates this agent.
     */
    private Handler handler = new Handler();
    private Runnable timeoutRunnable;

    /**
     * Set by destroySplash, cleared by loadSplash.
     */
    private boolean destroyed;

    /**
     * Saved in showSplash, restored in destroySplash.
     */
    private int originalCutoutMode;


    private void destroySplash() {
        if (destroyed) return;
        destroyed = true;
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // Close is reported only if an ad object was built; openSuccess precedes it only after a
        // show or dismiss. Example: a timeout before show leaves waitingForAd true, so an id other
        // than -1 gets only setStatusClosed after its openFail.
        if (landSplashAd != null || splashAd != null) {
            if (adParam.getId() != -1) {
                if (!waitingForAd) {
                    adParam.openSuccess();
                }
                adParam.setStatusClosed();
            } else {
                ADParam.splashTrack("oppo", ADParam.EVENTStatus.CLOSE, splashCode);
            }
        }

        if (landSplashAd != null) {
            try {
                landSplashAd.destroyAd();
            } catch (Exception e) {
            }
            landSplashAd = null;
        }

        if (splashAd != null) {
            try {
                splashAd.destroyAd();
            } catch (Exception e) {
            }
            splashAd = null;
        }

        // Puts back the cutout mode saved in showSplash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Activity activity = CoreManager.getInstance().getActivity();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = originalCutoutMode;
            activity.getWindow().setAttributes(lp);
        }
    }

    private void loadSplash(final Activity activity, final ADParam adParam) {
        this.adParam = adParam;
        // Inflated with no parent; it becomes the SDK's bottom area.
        View bottomView = LayoutInflater.from(activity).inflate(R.layout.splash_bottom_view, null);

        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            // Name and version are read once and kept for later loads. The label may be a
            // resource or a literal string.
            if(TextUtils.isEmpty(appName)) {
                appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            }
            if(TextUtils.isEmpty(appVersion)) {
                appVersion = packageInfo.versionName;
            }
            TextView tvAppTitle = bottomView.findViewById(R.id.app_title);
            TextView tvAppDescription = bottomView.findViewById(R.id.app_desc);
            ImageView ivAppIcon = bottomView.findViewById(R.id.app_icon);
            tvAppTitle.setText(appName);
            tvAppDescription.setText(appVersion);
            ivAppIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(3000L)
                .setBottomArea(bottomView)
                .build();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // If the ad was shown or dismissed within 9 s, the timeout does nothing.
                if (waitingForAd) {
                    LogUtil.i("ad-oppo", "OppoSplashAgent time out");
                    if (OppoSplashAgent.this.adParam.getId() != -1) {
                        OppoSplashAgent.this.adParam.openFail("-15", "time out");
                    } else {
                        ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADFAIL, splashCode);
                    }
                    destroySplash();
                }
            }
        };
        // Both reset here so that each load waits for its own ad and destroySplash runs again
        // after an earlier teardown.
        waitingForAd = true;
        destroyed = false;
        // Cancelled in destroySplash, so it fires only when nothing ended the load first.
        handler.postDelayed(timeoutRunnable, 9000L);
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_load", adParam);
        // Orientation 1 picks SplashAd, anything else LandSplashAd; no separate load call is made,
        // and callbacks come to this object.
        if (ConfigVigame.getInstance().getScreenOrientation() == 1) {
            splashAd = new SplashAd(activity, adParam.getCode(), this, splashAdParams);
        } else {
            landSplashAd = new LandSplashAd(activity, adParam.getCode(), this, splashAdParams);
        }
    }

    public void showSplash(final ADParam adParam, final ADContainer container) {
        // Cleared per show so a click from an earlier splash does not tear this one down on
        // resume.
        clicked = false;
        if (adParam != null) {
            Activity activity;
            if (container != null) {
                activity = container.getActivity();
            } else {
                activity = CoreManager.getInstance().getCurrentActivity();
            }
            // Short-edges cutout mode is set before loading, and the previous mode is kept for
            // destroySplash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                originalCutoutMode = lp.layoutInDisplayCutoutMode;
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
            splashCode = adParam.getCode();
            SDKManager.getInstance().getLayout("banner");
            loadSplash(activity, adParam);
        } else {
            // A null param goes straight to teardown.
            destroySplash();
        }
    }

    public void onResume() {
        // After a click, returning to the activity tears the splash down.
        if(clicked) {
            destroySplash();
        }
    }

    @Override
    public void onAdClick() {
        LogUtil.i("ad-oppo", "OppoSplashAgent splash onAdClick");
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_click", adParam);
        if (adParam.getId() != -1) {
            adParam.onClicked();
        } else {
            ADParam.splashTrack("oppo", ADParam.EVENTStatus.CLICKED, splashCode);
        }
        clicked = true;
    }

    @Override
    public void onAdDismissed() {
        LogUtil.i("ad-oppo", "OppoSplashAgent splash onAdDismissed");
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_close", adParam);
        // Without a click this ends the splash with open success; afterwards clicked is true, and
        // a later onResume finds destroyed set and returns at once.
        if(!clicked) {
            waitingForAd = false;
            destroySplash();
        }
        clicked = true;
    }

    @Override
    public void onAdFailed(int code, String msg) {
        LogUtil.i("ad-oppo", "OppoSplashAgent splash onAdFailed:" + code + " " + msg);
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadfail", adParam);
        if (adParam.getId() != -1) {
            adParam.openFail(String.valueOf(code), msg);
        } else {
            ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADFAIL, splashCode);
        }
        // Unless the ad was shown, waitingForAd is still true, so teardown reports close without
        // open success.
        destroySplash();
    }

    /**
     * The string-only failure variant does nothing.
     */
    @Override
    public void onAdFailed(String msg) {

    }

    /**
     * The no-argument show does nothing; onAdShow(String) handles shows.
     */
    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdShow(String info) {
        LogUtil.i("ad-oppo", "OppoSplashAgent splash onAdShow s:" + info);
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show", adParam);
        // Clearing this disables the timeout and makes the later close count as open success.
        waitingForAd = false;
        if (adParam.getId() != -1) {
            adParam.onDataLoaded();
            adParam.onADShow();
        } else {
            ADParam.splashTrack("oppo", ADParam.EVENTStatus.LOADSUCC, splashCode);
        }
        // SHOW is tracked for every param, including ids other than -1, unlike the other events.
        ADParam.splashTrack("oppo", ADParam.EVENTStatus.SHOW, splashCode);
    }
}
