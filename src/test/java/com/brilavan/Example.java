/*
 * Drives the OPPO adapter through one whole session without asserting anything. CoreManager gets
 * the application and a fresh activity, and the application agent starts the game SDK from the app
 * secret in metadata. OppoAdManager then loads and opens a video request and a banner request, and
 * the reward video's listener is called by hand. Last, the pay agent is inited, given the config
 * result and asked for one payment. A step that goes wrong shows only in the printed events and
 * results.
 */
package com.brilavan;

import android.app.Activity;
import android.app.Application;

import com.ad.oppo.OppoAdManager;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: does the framework's part once, under Robolectric, and prints what comes back.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreManager.getInstance().setUp(app, activity);
        // The secret has to be in metadata before onCreate; OppoPayTest shows sOpInit staying
        // false when onCreate runs without it.
        Harness.putMeta("wb_oppo_app_secret", "example-secret");
        new OppoApplicationAgent().onCreate(app);
        System.out.println("game SDK initialised: " + OppoApplicationAgent.sOpInit);

        OppoAdManager ads = OppoAdManager.getInstance();
        ads.loadAdSource(new ADSourceParam("example-app"));
        ADParam video = Harness.param("video", 1, "video-position");
        ADParam banner = Harness.param("banner", 2, "banner-position");
        ads.loadAd(video);
        ads.loadAd(banner);
        Harness.idle();
        ads.openAd(video, new ADContainer(activity));
        ads.openAd(banner, new ADContainer(activity));
        Harness.idle();
        // Calls the listener held by RewardVideoAd.last directly, in place of a user watching the
        // video to its end and closing it; video.events then lists what the adapter reported.
        RewardVideoAd.last.listener.onVideoPlayComplete();
        RewardVideoAd.last.listener.onVideoPlayClose(0);
        System.out.println("video: " + video.events);
        System.out.println("banner: " + banner.events);

        OppoAgent agent = new OppoAgent();
        System.out.println("pay agent inited: " + agent.init(activity));
        // The login switch is stored before the config result is delivered; with "1", the payment
        // goes through sign-in and real-name checks first.
        MmChnlManager.values.put("login", "1");
        CoreManager.getInstance().deliverConfigResult(0);
        GameCenterSDK.getInstance().ssoid = "example-user";
        GameCenterSDK.getInstance().age = 20;
        PayParams payParams = new PayParams();
        payParams.setPayId(1);
        // Price 600 matches item 1 in the fee table; any other price, such as 700, is refused with
        // -3.
        payParams.setPayPrice(600);
        agent.pay(activity, payParams);
        Harness.idle();
        // A failed payment is retried once and reported as the second attempt, so a line may show
        // attempt 2.
        for (PayParams result : PayManagerImpl.getInstance().results) {
            System.out.println("pay " + result.payId + " (attempt " + result.payTimes + "): result "
                    + result.payResult + ", " + result.reason);
        }
    }
}
