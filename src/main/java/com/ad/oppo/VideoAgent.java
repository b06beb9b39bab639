/*
 * Loads and plays rewarded video ads, with one RewardVideoAd per id, and reports one result for
 * each show. openVideo resets the per-show flags, remembers the param and the music volume,
 * schedules a fallback show report and calls showAd. SDK callbacks then set videoComplete,
 * rewarded and landingPageOpen. sendVideoResult reports the outcome: success if the video finished
 * or a reward arrived, otherwise -17. It then closes the param and destroys the ad. The flags are
 * shared by all ids, so one show is tracked at a time.
 */
package com.ad.oppo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

public class VideoAgent {
    private Runnable showFallback;
    private SparseArray<RewardVideoAd> rewardAds = new SparseArray<RewardVideoAd>();
    private boolean videoComplete = false;
    /**
     * Set once a show has its result, so later close or landing-page callbacks report nothing
     * more.
     */
    private boolean resultSent = false;
    private boolean landingPageOpen;
    AudioManager audioManager;
    /**
     * Music stream volume read in openVideo and written back on play complete, play close and
     * landing page open.
     */
    private int savedVolume = 0;
    private boolean rewarded = false;
    /**
     * Param of the show in progress, or null outside one. onAdFailed uses it to tell a show
     * failure from a load failure.
     */
    private ADParam currentParam;

    private void sendVideoResult(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPOVideoAgent video sendVideoResult adParam:" + adParam);
        if(resultSent){
            return;
        }
        // onResume passes currentParam, which may already be null.
        if(adParam == null){
            return;
        }
        resultSent = true;
        landingPageOpen = false;
        // Closing after onReward but before the video ends still counts as success. Closing early
        // with neither flag set reports -17.
        if (videoComplete || rewarded) {
            LogUtil.i("ad-oppo", "OPPOVideoAgent video sendCallback openSuccess");
            adParam.openSuccess();
            videoComplete = false;
            rewarded = false;
        } else {
            cancelShowFallback();
            adParam.openFail("-17", "Didn't finish watching the video","","");
        }
        currentParam = null;
        adParam.setStatusClosed();
        // The ad is destroyed after every result, so the next show of this id needs a new
        // loadVideo.
        destroyRewardAd(adParam);
    }

    private void cancelShowFallback() {
        if (showFallback != null) {
            HandlerUtil.getHandler().removeCallbacks(showFallback);
            showFallback = null;
        }
    }

    /**
     * After a landing page has opened, returning to the app settles the show even if no close
     * callback arrives.
     */
    public void onResume(){
        if(landingPageOpen){
            sendVideoResult(currentParam);
        }
    }

    public void clearAd(final ADParam adParam) {
        destroyRewardAd(adParam);
    }

    public void openVideo(final ADParam adParam, final ADContainer adContainer) {
        LogUtil.i("ad-oppo", "OPPOVideoAgent video openVideo,id="+adParam.getId());
        // Per-show state is reset before the ad lookup, so a missing ad still leaves a fresh
        // state.
        resultSent = false;
        rewarded = false;
        videoComplete = false;
        currentParam = adParam;
        landingPageOpen = false;
        audioManager = (AudioManager) adContainer.getActivity().getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final RewardVideoAd ad = rewardAds.get(adParam.getId());
        if (ad != null) {
            // Report the show after a delay in case the SDK never calls onVideoPlayStart
            showFallback = new Runnable() {
                @Override
                public void run() {
                    adParam.onADShow();
                }
            };
            // Fallback delay is 2000 ms. The runnable is kept in showFallback so play start and the
            // failure path of sendVideoResult can cancel it.
            HandlerUtil.postDelayed(showFallback,2000);
            ad.showAd();
        } else {
            // resultSent stays false here, but currentParam is cleared, so a later onResume cannot
            // report for this param.
            adParam.openFail("-18", "RewardVideoAd is null","","");
            currentParam = null;
            destroyRewardAd(adParam);
        }
    }

    /**
     * It is safe to call when no ad is stored. Exceptions from destroyAd are swallowed, and the
     * entry is removed afterwards.
     */
    public void destroyRewardAd(final ADParam adParam){
        RewardVideoAd ad = rewardAds.get(adParam.getId());
        if (ad != null) {
            try{
                ad.destroyAd();
            }catch (Exception e){

            }
            rewardAds.remove(adParam.getId());
        }
    }

    public void loadVideo(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPOVideoAgent loadVideo");
        final Activity activity = SDKManager.getInstance().getCurrentActivity();
        if(activity == null){
            adParam.setStatusLoadFail("-14", "activity is null", "","");
            return;
        }
        AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_load",adParam);
        RewardVideoAd rewardAd = new RewardVideoAd(activity, adParam.getCode(), new IRewardVideoAdListener() {
            @Override
            public void onReward(final Object... data) {
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onReward()");
                rewarded = true;

                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_reward",adParam);
                adParam.onADReward();
            }

            @Override
            public void onAdSuccess(){
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onAdSuccess");
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_loadsucc",adParam);
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onVideoPlayError(final String errorMsg) {
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onVideoPlayError:" + errorMsg);
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_show_error",adParam);
                adParam.openFail("-5", errorMsg,"",errorMsg);
                // The error settles the show, so the close that follows reports nothing more.
                resultSent = true;
                currentParam = null;
                adParam.setStatusClosed();
                destroyRewardAd(adParam);
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onVideoPlayComplete,videoComplete="+videoComplete+",isReward="+rewarded);
                videoComplete = true;
                if(audioManager!=null){
                    // FLAG_REMOVE_SOUND_AND_VIBRATE is the Android flag that drops pending sounds
                    // and vibrations. The other restore calls pass 0.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_complete",adParam);
            }

            @Override
            public void onVideoPlayClose(final long time) {
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onVideoPlayClose,id="+adParam.getId()+",videoComplete="+videoComplete+",isReward="+rewarded);

                if(audioManager!=null){
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                            0);
                }

                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_close",adParam);
                if(adParam!= null){
                    // Reports the result for this param unless one was already sent.
                    sendVideoResult(adParam);
                }
            }


            @Override
            public void onVideoPlayStart(){
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onVideoPlayStart");
                // Cancelling the fallback stops onADShow being reported twice when play starts
                // within 2000 ms. If it starts later, both reports have already fired.
                cancelShowFallback();
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_show",adParam);
                adParam.onADShow();
            }

            @Override
            public void onLandingPageOpen(){
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onLandingPageOpen()");
                landingPageOpen = true;
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_page_open",adParam);
                // Tells the param about a reward but leaves the rewarded flag alone, so the result
                // still depends on onReward or play completion.
                adParam.onADReward();
                if(audioManager!=null){
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                            0);
                }
            }

            @Override
            public void onLandingPageClose(){
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onLandingPageClose(),videoComplete="+videoComplete+",isReward="+rewarded);
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_page_close",adParam);
                // The result is sent only if onLandingPageOpen was seen first.
                if(landingPageOpen){
                    sendVideoResult(adParam);
                }
            }

            @Override
            public void onAdClick(long time) {
                LogUtil.i("ad-oppo", "OPPOVideoAgent video onAdClick");
                AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_click",adParam);
                if(adParam!= null){
                    adParam.onClicked();
                }
            }

            @Override
            public void onAdFailed(int eCode, final String errorMsg) {
                LogUtil.e("ad-oppo", "OPPOVideoAgent video onAdFailed,adParamId="+adParam.getId()+" -- errorMsg="+errorMsg+" "+eCode);
                // Example: if id 5 is being shown and fails, this is a show failure and goes
                // through sendVideoResult. If id 6 fails while id 5 is shown, it is a load
                // failure: -20 is reported and the ad is dropped.
                if (currentParam!= null && adParam.getId() == currentParam.getId()) {
                    AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_show_error",adParam);
                    sendVideoResult(currentParam);
                } else {
                    AdEventReporter.reportEvent(CoreManager.getInstance().getApplication(),"sdk_ad_loadfail",adParam);
                    adParam.setStatusLoadFail("-20", "", String.valueOf(eCode), errorMsg);
                    destroyRewardAd(adParam);
                }
            }

            @Override
            public void onAdFailed(String msg) {

            }
        });
        // The SDK is given a 3000 ms fetch timeout.
        rewardAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(3000).build());
        // Stored by id so openVideo can find it. Callbacks arrive through the listener above.
        rewardAds.put(adParam.getId(), rewardAd);
    }

}
