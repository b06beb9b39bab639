/*
 * Drives OppoAdManager under Robolectric and checks the events and status each ADParam records.
 * The SDK ad classes used here keep a static last instance with its listener and a destroyed flag,
 * so a test fires SDK callbacks by hand and checks clean-up. An empty position code makes the SDK
 * side report errors, and an empty app id makes init fail. load and loadNative init the SDK
 * through loadAdSource before every load. load also clears the load events, so later assertions
 * list only what open, click and close add.
 */
package com.ad.oppo;

import static com.brilavan.Harness.idle;
import static com.brilavan.Harness.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.Harness;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.track.EventTracker;
import com.brilavan.oppo.adapter.OppoSdkInitializer;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdCreative;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoAdManagerTest {
    /**
     * The main activity from Harness.setUp; tests that switch the current activity set this one
     * back to reach the main-activity paths.
     */
    private Activity activity;
    private OppoAdManager manager;
    private ADContainer container;

    @Before
    public void setUp() throws Exception {
        activity = Harness.setUp();
        manager = OppoAdManager.getInstance();
        // Container passed to every openAd; banners still land in the framework banner layout, not
        // here.
        container = new ADContainer(activity);
    }

    /**
     * Safe to repeat: once the initializer is done, a second loadAdSource answers at once and
     * replays nothing.
     */
    private void initSdk() {
        manager.loadAdSource(new ADSourceParam("app-1"));
        idle();
    }

    /** Loads through the manager after SDK init, then forgets the load's events. */
    private ADParam load(String type, int id, String code) {
        // Every load inits first, so a test can call load many times in a row; a status other than
        // loaded fails the helper itself.
        initSdk();
        ADParam adParam = param(type, id, code);
        manager.loadAd(adParam);
        idle();
        assertEquals("loaded", adParam.status);
        // After this, banner and splash still show dataLoaded in their lists, so for those types
        // it is reported with the open, not the load.
        adParam.events.clear();
        return adParam;
    }

    /**
     * Framework layout the manager adds banners to; its child count shows whether a banner is on
     * screen.
     */
    private ViewGroup bannerLayout() {
        return SDKManager.getInstance().getLayout("banner");
    }

    @Test
    public void loadsBeforeInitAreQueuedByIdAndReplayedOnce() {
        // Two plaque loads share id 1 before init, so the queue keeps only the later one and
        // replaced never hears back.
        ADParam replaced = param("plaque", 1, "pos-a");
        ADParam plaque = param("plaque", 1, "pos-b");
        ADParam video = param("video", 2, "pos-v");
        manager.loadAd(replaced);
        manager.loadAd(plaque);
        manager.loadAd(video);
        // Empty app id makes init fail; the queued loads stay unanswered and nothing is replayed
        // yet.
        manager.loadAdSource(new ADSourceParam(""));
        idle();
        assertFalse(OppoSdkInitializer.getInstance().isInitialized());
        assertTrue(plaque.events.isEmpty());

        // The first successful init replays each queued load once; the second initSdk adds no
        // events, so the queue is emptied by the replay.
        initSdk();
        assertTrue(replaced.events.isEmpty());
        assertEquals(List.of("dataLoaded", "loadSuccess"), plaque.events);
        assertEquals(List.of("dataLoaded", "loadSuccess"), video.events);
        initSdk();
        assertEquals(2, plaque.events.size());
    }

    @Test
    public void rewardedVideoRewardsAndCloses() {
        ADParam video = load("video", 3, "pos-video");
        // openSuccess is held back until the close, so the reward arrives before it in the list.
        manager.openAd(video, container);
        idle();
        RewardVideoAd.last.listener.onReward();
        RewardVideoAd.last.listener.onVideoPlayClose(0);
        // Advances the main looper 3 seconds so any delayed step after the close runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("show", "reward", "openSuccess", "closed"), video.events);
        assertTrue(RewardVideoAd.last.destroyed);
    }

    @Test
    public void rewardedVideoWithoutRewardFails() {
        ADParam video = load("video", 3, "pos-video");
        manager.openAd(video, container);
        // A close with no reward fails the open with -17, then reports closed.
        RewardVideoAd.last.listener.onVideoPlayClose(0);
        assertEquals(List.of("openFail:-17", "closed"), video.events);

        video = load("video", 3, "pos-video");
        manager.openAd(video, container);
        // Opening the landing page counts as a reward; releaseAll while it is open still fails
        // with -17 after that reward, and the later landing close adds nothing.
        RewardVideoAd.last.listener.onLandingPageOpen();
        manager.releaseAll();
        assertEquals(List.of("reward", "openFail:-17", "closed"), video.events);
        RewardVideoAd.last.listener.onLandingPageClose();
        assertEquals(3, video.events.size());

        video = load("video", 3, "pos-video");
        manager.openAd(video, container);
        // A play error fails with -5 instead, and the close that follows adds only closed and
        // destroys the ad.
        RewardVideoAd.last.listener.onVideoPlayError("broken");
        RewardVideoAd.last.listener.onVideoPlayClose(0);
        assertEquals(List.of("openFail:-5", "closed"), video.events);
        assertTrue(RewardVideoAd.last.destroyed);
    }

    @Test
    public void closeAndClearDestroyLoadedAds() {
        load("video", 3, "pos-video");
        RewardVideoAd first = RewardVideoAd.last;
        // A new ADParam with the same id 3 is enough to destroy the ad loaded for id 3, so the
        // manager looks ads up by id, not by object.
        manager.closeAd(param("video", 3, "pos-video"));
        ADParam video = load("video", 4, "pos-video");
        manager.clearTimeOutAd(video);
        ADParam plaque = load("plaque", 5, "pos-plaque");
        manager.clearTimeOutAd(plaque);
        ADParam plaqueVideo = load("plaqueVideo", 6, "pos-pv");
        manager.clearTimeOutAd(plaqueVideo);
        assertTrue(first.destroyed && RewardVideoAd.last.destroyed);
        assertTrue(InterstitialAd.last.destroyed && InterstitialVideoAd.last.destroyed);

        // Every ad closed or cleared above fails its open with -18 and reports nothing else.
        manager.openAd(video, container);
        manager.openAd(plaque, container);
        manager.openAd(plaqueVideo, container);
        assertEquals(List.of("openFail:-18"), video.events);
        assertEquals(List.of("openFail:-18"), plaque.events);
        assertEquals(List.of("openFail:-18"), plaqueVideo.events);
    }

    @Test
    public void loadWithoutActivityFails() {
        initSdk();
        // With no current activity, each of the three types fails its load with -14 straight away,
        // before any idle.
        CoreManager.getInstance().setCurrentActivity(null);
        for (String type : new String[] {"video", "plaque", "plaqueVideo"}) {
            ADParam adParam = param(type, 7, "pos-" + type);
            manager.loadAd(adParam);
            assertEquals(List.of("loadFail:-14"), adParam.events);
        }
    }

    @Test
    public void sdkErrorsFailWith20() {
        initSdk();
        // The empty code makes each listed type end with loadFail -20 once the looper idles; the
        // message argument names the type that broke.
        for (String type : new String[] {"video", "plaque", "plaqueVideo", "yuans", "msg"}) {
            ADParam adParam = param(type, 8, "");
            manager.loadAd(adParam);
            idle();
            assertEquals(type, "loadFail:-20", adParam.events.get(adParam.events.size() - 1));
        }
        // Opening after the failed load gives -18, and a reload of the same id reports its own
        // -20, so the failed load left nothing usable behind.
        ADParam opened = param("video", 8, "");
        manager.openAd(opened, container);
        ADParam again = param("video", 8, "");
        manager.loadAd(again);
        idle();
        assertEquals(List.of("openFail:-18"), opened.events);
        assertEquals(List.of("loadFail:-20"), again.events);
        // A banner's load reports success even with the empty code; the error comes on open as
        // -20, and no view is added.
        ADParam banner = load("banner", 9, "");
        manager.openAd(banner, container);
        idle();
        assertEquals(List.of("openFail:-20"), banner.events);
        assertEquals(0, bannerLayout().getChildCount());
    }

    @Test
    public void bannerShowsInContainerAndClosesFromAd() {
        ADParam banner = load("banner", 10, "pos-banner");
        manager.openAd(banner, container);
        idle();
        assertEquals(List.of("dataLoaded", "show", "openSuccess"), banner.events);
        FrameLayout box = (FrameLayout) bannerLayout().getChildAt(0);
        // The ad view sits in a FrameLayout box in the banner layout, its height fixed at 55 dp
        // converted to pixels.
        assertEquals(DipUtils.dip2px(activity, 55), box.getChildAt(0).getLayoutParams().height);
        assertEquals(BannerAd.last.getAdView(), box.getChildAt(0));

        // A close from the SDK removes the box, marks the param closed and destroys the ad.
        BannerAd.last.listener.onAdClose();
        assertEquals(0, bannerLayout().getChildCount());
        assertEquals("closed", banner.status);
        assertTrue(BannerAd.last.destroyed);
    }

    @Test
    public void secondBannerAddsNothingUntilCloseAd() {
        ADParam banner = load("banner", 10, "pos-banner");
        manager.openAd(banner, container);
        // While one banner is showing, opening another adds no second view.
        manager.openAd(load("banner", 11, "pos-banner"), container);
        idle();
        assertEquals(1, bannerLayout().getChildCount());

        // closeAd frees the slot, so the next banner shows at once.
        manager.closeAd(banner);
        assertEquals(0, bannerLayout().getChildCount());
        assertEquals("closed", banner.status);
        ADParam second = load("banner", 11, "pos-banner");
        manager.openAd(second, container);
        assertEquals(1, bannerLayout().getChildCount());

        // A banner cleared on timeout makes room for the next one.
        manager.clearTimeOutAd(second);
        ADParam third = load("banner", 12, "pos-banner");
        manager.openAd(third, container);
        idle();
        assertEquals(1, bannerLayout().getChildCount());
        assertEquals(List.of("dataLoaded", "show", "openSuccess"), third.events);
    }

    @Test
    public void interstitialShowsAndClosesSuccessfully() {
        ADParam plaque = load("plaque", 12, "pos-plaque");
        manager.openAd(plaque, container);
        idle();
        InterstitialAd.last.listener.onAdClose();
        // openSuccess comes only with the close, after show.
        assertEquals(List.of("show", "openSuccess", "closed"), plaque.events);
        assertTrue(InterstitialAd.last.destroyed);
    }

    @Test
    public void interstitialVideoShowsAndClosesSuccessfully() {
        ADParam plaqueVideo = load("plaqueVideo", 13, "pos-pv");
        manager.openAd(plaqueVideo, container);
        idle();
        InterstitialVideoAd.last.listener.onAdClose();
        // The releaseAll after an SDK close adds no second closed and no extra event.
        manager.releaseAll();
        assertEquals(List.of("show", "openSuccess", "closed"), plaqueVideo.events);
        assertTrue(InterstitialVideoAd.last.destroyed);
    }

    @Test
    public void interstitialVideoIsSettledOnReturnToMainActivity() {
        ADParam shown = load("plaqueVideo", 14, "pos-pv");
        ADParam other = load("plaqueVideo", 17, "pos-pv");
        manager.openAd(shown, container);
        idle();
        // On another activity, releaseAll settles nothing for the shown ad.
        CoreManager.getInstance().setCurrentActivity(Robolectric.buildActivity(Activity.class).get());
        manager.releaseAll();
        assertEquals(List.of("show"), shown.events);
        CoreManager.getInstance().setCurrentActivity(activity);
        // Back on the main activity, the first releaseAll reports openSuccess and closed; the
        // second adds nothing, and the ad loaded for id 17 gets no event.
        manager.releaseAll();
        manager.releaseAll();
        assertEquals(List.of("show", "openSuccess", "closed"), shown.events);
        assertTrue(other.events.isEmpty());
        assertFalse(InterstitialVideoAd.last.destroyed);

        ADParam neverShown = load("plaqueVideo", 15, "pos-pv");
        manager.openAd(neverShown, container);
        // An ad opened but not yet shown settles on releaseAll with -19 and closed.
        manager.releaseAll();
        idle();
        assertEquals(List.of("openFail:-19", "closed"), neverShown.events);

        ADParam closed = load("plaqueVideo", 16, "pos-pv");
        // closeAd on a loaded, unopened plaqueVideo reports openSuccess and closed, not a failure.
        manager.closeAd(closed);
        assertEquals(List.of("openSuccess", "closed"), closed.events);
    }

    @Test
    public void splashShowsWithBottomAreaAndDismisses() {
        ADParam splash = load("splash", 17, "pos-splash");
        manager.openAd(splash, container);
        idle();
        // The bottom area is inflated from the library layout and filled with the app title, a
        // description text and the app icon.
        View bottom = SplashAd.last.params.getBottomArea();
        assertEquals("OPPO Channel", ((TextView) bottom.findViewById(com.libAD.oppo.R.id.app_title)).getText().toString());
        assertEquals("1.0", ((TextView) bottom.findViewById(com.libAD.oppo.R.id.app_desc)).getText().toString());
        assertNotNull(((ImageView) bottom.findViewById(com.libAD.oppo.R.id.app_icon)).getDrawable());
        SplashAd.last.listener.onAdDismissed();
        assertEquals(List.of("dataLoaded", "show", "openSuccess", "closed"), splash.events);
        assertTrue(SplashAd.last.destroyed);
    }

    @Test
    public void landscapeSplashClickedClosesOnReleaseAll() {
        // The landscape qualifier makes the manager use LandSplashAd; with labelRes 0 the title
        // shown is the literal nonLocalizedLabel.
        RuntimeEnvironment.setQualifiers("+land");
        ApplicationInfo app = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.labelRes = 0;
        app.nonLocalizedLabel = "Literal label";
        ADParam splash = load("splash", 18, "pos-splash");
        manager.openAd(splash, container);
        idle();
        View bottom = LandSplashAd.last.params.getBottomArea();
        assertEquals("Literal label", ((TextView) bottom.findViewById(com.libAD.oppo.R.id.app_title)).getText().toString());
        LandSplashAd.last.listener.onAdClick();
        // After a click, the dismiss neither destroys the ad nor reports the close; releaseAll
        // then reports openSuccess and closed and destroys it.
        LandSplashAd.last.listener.onAdDismissed();
        assertFalse(LandSplashAd.last.destroyed);
        manager.releaseAll();
        assertEquals(List.of("dataLoaded", "show", "click", "openSuccess", "closed"), splash.events);
        assertTrue(LandSplashAd.last.destroyed);
    }

    @Test
    public void laterSplashesReportTheirOwnFailureAndTimeout() {
        // A first splash is shown and dismissed, so the next two check that events go to their own
        // ADParam and not the earlier one.
        manager.openAd(load("splash", 19, "pos-splash"), container);
        idle();
        SplashAd.last.listener.onAdDismissed();

        // With the empty code the SDK's error 1001 is passed through unchanged as the openFail
        // code.
        ADParam failed = load("splash", 20, "");
        manager.openAd(failed, container);
        idle();
        assertEquals(List.of("openFail:1001", "closed"), failed.events);

        ADParam silent = load("splash", 21, "pos-splash");
        manager.openAd(silent, container);
        // With the listener removed, only the manager's own timeout can settle it: within 9
        // seconds it reports -15 and closed.
        SplashAd.last.listener = null; // the SDK never answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(List.of("openFail:-15", "closed"), silent.events);
    }

    @Test
    public void frameworkSplashIsTrackedAndOtherTypesLoadNative() throws Exception {
        // openSplash takes the framework splash path, tracked into ADParam.splashTracks as
        // code:event entries.
        manager.openSplash("pos-splash", "app-1", "slot-1", "splash");
        idle();
        SplashAd.last.listener.onAdDismissed();
        assertEquals(List.of("pos-splash:LOADSUCC", "pos-splash:SHOW", "pos-splash:CLOSE"), ADParam.splashTracks);

        NativeAdCreative creative = new NativeAdCreative();
        creative.iconUrl = Harness.image("icon");
        NativeAdCreative.register("pos-native", creative);
        ADParam nat = param("natSplash", 22, "pos-native");
        // natSplash is loaded as a native ad here; nativeData is filled from the creative
        // registered for pos-native.
        manager.openAdWithType(nat, "natSplash");
        Harness.await(() -> nat.nativeData != null);
        assertEquals(creative.iconUrl, nat.nativeData.getIconUrl());
    }

    /**
     * The same object is registered, so fields changed by the caller after return still reach
     * later loads, as the tests below rely on.
     */
    private NativeAdCreative creative(String posId, String... imgUrls) throws Exception {
        NativeAdCreative creative = new NativeAdCreative();
        creative.title = "Title";
        creative.desc = "Desc";
        creative.clickBnText = "Open";
        creative.iconUrl = Harness.image("icon");
        creative.imgUrls = List.of(imgUrls);
        NativeAdCreative.register(posId, creative);
        return creative;
    }

    /** Loads a native ad through the manager and waits for its pictures. */
    private ADParam loadNative(String type, int id, String code) throws Exception {
        initSdk();
        ADParam adParam = param(type, id, code);
        manager.loadAd(adParam);
        // Native loads finish later than a single idle, so it waits for the status to leave idle;
        // unlike load, it keeps the load events.
        Harness.await(() -> !adParam.status.equals("idle"));
        return adParam;
    }

    private String lastEvent(ADParam adParam) {
        return adParam.events.get(adParam.events.size() - 1);
    }

    @Test
    public void nativeAdvanceLoadsAndRegistersFrameworkView() throws Exception {
        NativeAdCreative creative = creative("pos-msg", Harness.image("img"));
        ADParam msg = loadNative("msg", 30, "pos-msg");
        NativeAdData data = msg.nativeData;
        assertEquals(List.of("Title", "Desc", "Open"), List.of(data.title, data.desc, data.buttonText));
        assertEquals(creative.iconUrl, data.getIconUrl());
        assertEquals(creative.imgUrls, data.getImageList());
        // A single image gives the SignleImg render type, and the big bitmap is decoded during the
        // load.
        assertEquals("SignleImg", data.renderType);
        assertNotNull(data.bigBitmap);

        FrameLayout parent = new FrameLayout(activity);
        FrameLayout view = new FrameLayout(activity);
        Button button = new Button(activity);
        view.addView(button);
        parent.addView(view);
        data.registerAd(view, List.of(button), null);
        // registerAd puts a NativeAdvanceContainer between the view and its old parent; a click on
        // a listed view reports click.
        assertTrue(view.getParent() instanceof NativeAdvanceContainer);
        button.performClick();
        assertEquals("click", lastEvent(msg));
        FrameLayout again = new FrameLayout(activity);
        // A second registerAd for the same load adds nothing to the new view.
        data.registerAd(again, List.of(), null);
        assertEquals(0, again.getChildCount());

        SDKManager.getInstance().closeAD(msg);
        // The framework's close destroys the advance ad.
        assertTrue(NativeAdvanceAd.last.destroyed);

        // A new load of the same id registers its own view.
        FrameLayout reloaded = new FrameLayout(activity);
        loadNative("msg", 30, "pos-msg").nativeData.registerAd(reloaded, List.of(), null);
        assertEquals(1, reloaded.getChildCount());
    }

    @Test
    public void nativeRenderTypeFollowsImagesAndVideo() throws Exception {
        creative("pos-group", Harness.image("img-a"), Harness.image("img-b"));
        // Two images give GroupImgs.
        assertEquals("GroupImgs", loadNative("natBanner", 31, "pos-group").nativeData.renderType);

        NativeAdCreative video = creative("pos-video");
        video.iconUrl = null;
        // creativeType 13 with no icon and no images gives the video render type, a MediaView, and
        // a media listener set on registration.
        video.creativeType = 13;
        NativeAdData data = loadNative("natPlaque", 32, "pos-video").nativeData;
        assertEquals("video", data.renderType);
        assertTrue(data.getMediaView() instanceof MediaView);
        data.registerAd(new ViewBinder(new FrameLayout(activity)), List.of(), null);
        assertNotNull(video.mediaListener);
    }

    @Test
    public void nativeAdvanceLoadFailures() throws Exception {
        // Unknown position and an invalid creative fail with -11, a missing icon with -12, an
        // image that cannot be read with -13.
        assertEquals("loadFail:-11", lastEvent(loadNative("msg", 33, "pos-none")));
        creative("pos-invalid").valid = false;
        assertEquals("loadFail:-11", lastEvent(loadNative("msg", 34, "pos-invalid")));
        creative("pos-bare").iconUrl = null;
        assertEquals("loadFail:-12", lastEvent(loadNative("msg", 35, "pos-bare")));
        creative("pos-lost", "file:///no/such/image.png");
        assertEquals("loadFail:-13", lastEvent(loadNative("msg", 36, "pos-lost")));
    }

    @Test
    public void interactErrorRemovesViewAndClearReleasesAd() throws Exception {
        NativeAdCreative creative = creative("pos-msg", Harness.image("img"));
        ADParam msg = loadNative("natBanner", 37, "pos-msg");
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout view = new FrameLayout(activity);
        parent.addView(view);
        msg.nativeData.registerAd(new ViewBinder(view), List.of(), null);
        // An interact error reports openFail with the SDK's own code and detaches the registered
        // view from its parent.
        creative.interactListener.onError(7, "broken");
        assertEquals("openFail:7", lastEvent(msg));
        assertNull(view.getParent());

        // clearTimeOutAd destroys the advance ad as well as closing the param.
        manager.clearTimeOutAd(msg);
        assertTrue(NativeAdvanceAd.last.destroyed);
    }

    @Test
    public void nativeAdLoadsAndRegistersThroughViewRegister() throws Exception {
        NativeAdCreative creative = creative("pos-nat", Harness.image("img"));
        creative.logoUrl = Harness.image("logo");
        ADParam nat = param("msg", 38, "pos-nat");
        // loadAd2 takes the NativeAd path; the logo image is decoded into adLogo.
        new OppoNativeLoader().loadAd2(nat);
        Harness.await(() -> nat.nativeData != null);
        assertEquals("Title", nat.nativeData.title);
        assertEquals("SignleImg", nat.nativeData.renderType);
        assertNotNull(nat.nativeData.adLogo);

        Button button = new Button(activity);
        nat.nativeData.registerAd(new ViewBinder(new FrameLayout(activity)), List.of(button), null);
        button.performClick();
        // Registration counts one show on the creative and the click one click; EventTracker
        // records load, load success, show and click in that order.
        assertEquals(1, creative.shows);
        assertEquals(1, creative.clicks);
        assertEquals(List.of("dataLoaded", "loadSuccess", "click"), nat.events);
        List<String> reported = new ArrayList<>();
        EventTracker.events.forEach(event -> reported.add(event.get("event")));
        assertEquals(List.of("sdk_ad_load", "sdk_ad_loadsucc", "sdk_ad_show", "sdk_ad_click"), reported);

        // Loads back to back keep their own ads: the framework's close destroys that one only.
        OppoNativeLoader loader = new OppoNativeLoader();
        ADParam first = param("msg", 36, "pos-nat");
        loader.loadAd2(first);
        NativeAd firstAd = NativeAd.last;
        ADParam second = param("msg", 37, "pos-nat");
        loader.loadAd2(second);
        Harness.await(() -> first.nativeData != null && second.nativeData != null);
        SDKManager.getInstance().closeAD(first);
        assertTrue(firstAd.destroyed);
        assertFalse(NativeAd.last.destroyed);
    }

    @Test
    public void nativeAdLoadFailures() throws Exception {
        OppoNativeLoader loader = new OppoNativeLoader();
        creative("pos-invalid").valid = false;
        creative("pos-bare").iconUrl = null;
        String[] codes = {"pos-none", "pos-invalid", "pos-bare"};
        List<String> results = new ArrayList<>();
        for (String code : codes) {
            ADParam nat = param("msg", 39, code);
            loader.loadAd2(nat);
            // Each code is loaded on the same loader and idled once before its last event is read.
            idle();
            results.add(lastEvent(nat));
        }
        // Same mapping as the advance path: no creative and an invalid one give -11, a missing
        // icon -12.
        assertEquals(List.of("loadFail:-11", "loadFail:-11", "loadFail:-12"), results);
    }

    @Test
    public void templateAdRendersOnceAndClosesThroughFramework() {
        ADParam yuans = load("yuans", 40, "pos-yuans");
        NativeTempletAd ad = NativeTempletAd.last;
        // The template ad's media view is the SDK template view itself.
        assertEquals(ad.templetView.view, yuans.nativeData.getMediaView());
        // One plain view and one binder are registered, yet only one show is reported, so the
        // template renders once.
        yuans.nativeData.registerAd(new FrameLayout(activity), List.of(), null);
        yuans.nativeData.registerAd(new ViewBinder(new FrameLayout(activity)), List.of(), null);
        idle();
        assertEquals(List.of("show"), yuans.events);

        // A close from the SDK destroys the template view and marks the param closed.
        ad.listener.onAdClose(ad.templetView);
        assertTrue(ad.templetView.destroyed);
        assertEquals("closed", yuans.status);

        // A new load of the same id renders its own view.
        ADParam reloaded = load("yuans", 40, "pos-yuans");
        reloaded.nativeData.registerAd(new FrameLayout(activity), List.of(), null);
        idle();
        assertEquals(List.of("show"), reloaded.events);
    }

    @Test
    public void templateAdFailures() throws Exception {
        ADParam yuans = load("yuans", 41, "pos-yuans");
        // A later success with no views, or with only a view-less one, reports loadFail -18 again
        // on the same param.
        NativeTempletAd.last.listener.onAdSuccess(new ArrayList<>());
        assertEquals("loadFail:-18", lastEvent(yuans));
        INativeTempletAdView viewless = new INativeTempletAdView() {
            public View getAdView() { return null; }
            public void render() { }
            public void destroy() { }
        };
        NativeTempletAd.last.listener.onAdSuccess(List.of(viewless));
        assertEquals("loadFail:-18", lastEvent(yuans));

        ADParam unbound = load("yuans", 42, "pos-yuans");
        ((OppoNativeModel) Harness.field(manager, "yuansAgent")).nativeViews.clear();
        unbound.nativeData.registerAd(new FrameLayout(activity), List.of(), null);
        assertEquals(List.of("openFail:-19"), unbound.events);
    }
}
