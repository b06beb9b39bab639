/*
 * Tests the OPPO pay agent against GameCenterSDK, whose fields set the answers and count the
 * requests. Each test starts from Harness.setUp. start then replays the framework's order: the
 * application agent's onCreate, the agent's init, an optional login switch, and the config result.
 * pay drains the main looper, so each outcome is in PayManagerImpl's results by the time it
 * returns. The tests cover init, the login switch, fee-table checks, sign-in and real-name
 * verification, age-band limits, the single retry of a failed payment, more games, exit and play
 * time.
 */
package com.brilavan.pay.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brilavan.Harness;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class OppoPayTest {
    private Activity activity;
    private GameCenterSDK sdk;
    /**
     * Stays the same list while PayManagerImpl is not reset; refused() resets it and so reads the
     * new instance's list instead.
     */
    private List<PayParams> results;

    @Before
    public void setUp() throws Exception {
        activity = Harness.setUp();
        sdk = GameCenterSDK.getInstance();
        results = PayManagerImpl.getInstance().results;
    }

    /** The framework's start: the application, then the agent's init and the config result. */
    private OppoAgent start(boolean secret, String loginSwitch) {
        if (secret) {
            Harness.putMeta("wb_oppo_app_secret", "app-secret");
        }
        new OppoApplicationAgent().onCreate(RuntimeEnvironment.getApplication());
        OppoAgent agent = new OppoAgent();
        assertTrue(agent.init(activity));
        // A later delivery of the config result picks up a changed switch, as
        // configResultSetsUpSdkOnlyWithLoginSwitch shows.
        if (loginSwitch != null) {
            MmChnlManager.values.put("login", loginSwitch);
        }
        CoreManager.getInstance().deliverConfigResult(0);
        return agent;
    }

    private PayParams pay(OppoAgent agent, int id, int price) {
        PayParams params = new PayParams();
        params.setPayId(id);
        params.setPayPrice(price);
        agent.pay(activity, params);
        // Drains the main looper so any work the payment posted has run. A retried payment is
        // reported through a new object, not the returned one.
        Harness.idle();
        return params;
    }

    private PayParams lastResult() {
        return results.get(results.size() - 1);
    }

    @Test
    public void startInitialisesGameSdkOnlyWithAppSecret() {
        new OppoApplicationAgent().onCreate(RuntimeEnvironment.getApplication());
        assertFalse(OppoApplicationAgent.sOpInit);
        // With no secret, the onCreate inside start also leaves the game SDK off, and the payment
        // sends no request to it.
        pay(start(false, null), 1, 600);
        assertEquals(0, sdk.payRequests);

        Harness.putMeta("wb_oppo_app_secret", "app-secret");
        new OppoApplicationAgent().onCreate(RuntimeEnvironment.getApplication());
        assertTrue(OppoApplicationAgent.sOpInit);
        assertEquals("app-secret", GameCenterSDK.appSecret);
    }

    @Test
    public void initLoadsFeeTableAndStartsTracker() throws Exception {
        OppoAgent agent = start(true, null);
        assertTrue(agent.isInited());
        // Reads the agent's private mTrackRunnable and its future by reflection, so renaming
        // either field breaks this test; await gives the future about five seconds to end
        // cancelled.
        Future<?> tracker = (Future<?>) Harness.field(Harness.field(agent, "mTrackRunnable"), "future");
        Harness.await(tracker::isCancelled);
        assertTrue(tracker.isCancelled());

        OppoAgent noFees = new OppoAgent() {
            @Override
            public String getFeeInfoFileName() {
                return "missing.xml";
            }
        };
        assertFalse(noFees.init(activity));
        assertFalse(noFees.isInited());
    }

    @Test
    public void configResultSetsUpSdkOnlyWithLoginSwitch() {
        // With "0" no leisure page opens; storing "1" and delivering the config again opens one,
        // so the latest result decides.
        start(true, "0");
        PayManagerImpl.getInstance().openMoreGame();
        assertEquals(0, sdk.leisureJumps);

        MmChnlManager.values.put("login", "1");
        CoreManager.getInstance().deliverConfigResult(0);
        PayManagerImpl.getInstance().openMoreGame();
        assertEquals(1, sdk.leisureJumps);
    }

    @Test
    public void payWithoutLoginSwitchGoesToGameSdkUnpaid() {
        // Without the switch, the payment goes straight to GameCenterSDK: item 2 at 5000 is sent
        // as pay code oppo_02 with product name "500 gems" and the trade id as order.
        // GameCenterSDK's default answer fails it with 1, and results holds only this object, so
        // this path makes no retry.
        PayParams params = pay(start(true, null), 2, 5000);
        assertEquals(1, params.payResult);
        assertTrue(params.reason.contains("1004"));
        assertEquals("oppo_02", params.payCode);
        assertEquals(5000, sdk.lastPayInfo.amount);
        assertEquals("500 gems", sdk.lastPayInfo.productName);
        assertEquals(params.tradeId, sdk.lastPayInfo.order);
        assertEquals(List.of(params), results);
    }

    @Test
    public void paidAndCarrierAnswers() {
        OppoAgent agent = start(true, null);
        sdk.payAnswer = GameCenterSDK.PayAnswer.PAID;
        assertEquals(0, pay(agent, 1, 600).payResult);
        // The paid amount is saved per user for the month; with no ssoid set, the user key is the
        // empty string.
        assertEquals(600, OppoUtils.getInstance().getThisMonthAmount(""));

        sdk.payAnswer = GameCenterSDK.PayAnswer.CARRIER;
        assertEquals(-4, pay(agent, 1, 600).payResult);
        // A carrier payment reports -4 and leaves the month total at 600.
        assertEquals(600, OppoUtils.getInstance().getThisMonthAmount(""));
    }

    @Test
    public void unknownItemOrUninitedAgentOrNoActivityIsRefused() {
        OppoAgent agent = start(true, null);
        // Item 1 costs 600, so 700 is refused with -3, as is item 9, which the fee table lacks.
        assertEquals(-3, pay(agent, 1, 700).payResult);
        assertEquals(-3, pay(agent, 9, 600).payResult);

        PayParams noActivity = new PayParams();
        agent.pay(null, noActivity);
        // A null activity, like an agent that was never inited, gives -2; none of these refusals
        // reaches GameCenterSDK.
        assertEquals(-2, noActivity.payResult);
        assertEquals(-2, pay(new OppoAgent(), 1, 600).payResult);
        assertEquals(0, sdk.payRequests);
    }

    @Test
    public void payWithLoginSwitchSignsInVerifiesAndPaysOnce() {
        List<Boolean> certified = new ArrayList<>();
        PayManager.getInstance().setCCertificationListener(certified::add);
        OppoAgent agent = start(true, "1");
        sdk.ssoid = "user-1";
        sdk.age = 30;
        sdk.payAnswer = GameCenterSDK.PayAnswer.PAID;

        // At age 30, item 4 at 12800 makes one request and reports this same object with 0. It
        // saves 12800 for user-1 and certifies true.
        PayParams params = pay(agent, 4, 12800);
        assertEquals(1, sdk.payRequests);
        assertEquals(List.of(params), results);
        assertEquals(0, params.payResult);
        assertEquals(12800, OppoUtils.getInstance().getThisMonthAmount("user-1"));
        assertEquals(true, certified.get(0));

        // A later verification does not run the earlier payment again.
        pay(agent, 1, 600);
        assertEquals(2, sdk.payRequests);
    }

    @Test
    public void failedSignInOrVerificationEndsPaymentWithToast() {
        List<Boolean> certified = new ArrayList<>();
        PayManager.getInstance().setCCertificationListener(certified::add);
        OppoAgent agent = start(true, "1");
        // With no ssoid, sign-in fails: one result, reported as attempt 2, a toast, and no
        // certification call.
        pay(agent, 1, 600);
        assertEquals(1, lastResult().payResult);
        assertEquals(2, lastResult().payTimes);
        assertEquals("支付需登录且完成实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(certified.isEmpty());

        sdk.ssoid = "user-2";
        // With an ssoid but no age set here, verification fails instead and the listener gets
        // false; in neither case is a payment sent.
        pay(agent, 1, 600);
        assertEquals(2, results.size());
        assertEquals(1, lastResult().payResult);
        assertEquals(2, lastResult().payTimes);
        assertEquals(false, certified.get(0));
        assertEquals(0, sdk.payRequests);
    }

    /** Whether a payment of that age, with that amount saved this month, is refused. */
    private boolean refused(int age, int savedFen, int id, int price) throws Exception {
        // Resets everything so that several cases can run in one test; each case gets its own
        // ssoid, and its month total is saved after start, before the payment.
        activity = Harness.setUp();
        sdk = GameCenterSDK.getInstance();
        sdk.ssoid = "user-" + age + "-" + savedFen;
        sdk.age = age;
        sdk.payAnswer = GameCenterSDK.PayAnswer.PAID;
        OppoAgent agent = start(true, "1");
        OppoUtils.getInstance().saveThisMonthAmount(sdk.ssoid, savedFen);
        pay(agent, id, price);
        // The reset rebuilt PayManagerImpl, so the list is read from the new instance. A refusal
        // means result 1 with no request to GameCenterSDK.
        PayParams result = PayManagerImpl.getInstance().results.get(0);
        return result.payResult == 1 && sdk.payRequests == 0;
    }

    @Test
    public void ageBandsLimitEachPaymentAndTheMonth() throws Exception {
        // Age 7 is refused even 600. At 12, a single 6000 is refused; 5000 passes with 15000 saved
        // (20000 in all) but not with 19000 saved (24000). At 16, 12800 is refused and 6000
        // passes. At 17, 5000 on top of 39000 (44000) is refused. At 18, 12800 on top of 90000
        // passes.
        assertTrue(refused(7, 0, 1, 600));
        assertTrue(refused(12, 0, 3, 6000));
        assertTrue(refused(12, 19000, 2, 5000));
        assertFalse(refused(12, 15000, 2, 5000));
        assertTrue(refused(16, 0, 4, 12800));
        assertFalse(refused(16, 0, 3, 6000));
        assertTrue(refused(17, 39000, 2, 5000));
        assertFalse(refused(18, 90000, 4, 12800));
    }

    @Test
    public void failedPaymentIsPaidAgainOnceAsSecondPayment() {
        OppoAgent agent = start(true, "1");
        sdk.ssoid = "user-4";
        sdk.age = 30;
        PayParams params = new PayParams();
        params.setPayId(2);
        params.setPayPrice(5000);
        params.userdata = "order-7";
        // GameCenterSDK's default answer fails the first attempt, so the agent pays once more.
        // That gives two requests but one reported result: the second attempt, with the same id,
        // price and description, no userdata, and an empty userdata in attach.
        agent.pay(activity, params);
        Harness.idle();

        assertEquals(2, sdk.payRequests);
        assertEquals(1, results.size());
        PayParams second = results.get(0);
        assertEquals(2, second.payTimes);
        assertEquals(2, second.payId);
        assertEquals(5000, second.payPrice);
        assertEquals("500 gems", second.payDesc);
        assertNull(second.userdata);
        assertTrue(sdk.lastPayInfo.attach.contains("\"userdata\":\"\""));
    }

    @Test
    public void moreGamesOpensLeisurePageOnlyWithGameSdk() {
        Harness.putMeta("wb_oppo_app_secret", "app-secret");
        // The application agent never ran, so sOpInit is false and no page opens; setting the flag
        // alone then opens one, which shows the flag is read at each call.
        new OppoAgent().init(activity);
        MmChnlManager.values.put("login", "1");
        CoreManager.getInstance().deliverConfigResult(0);
        PayManagerImpl.getInstance().openMoreGame();
        assertEquals(0, sdk.leisureJumps);

        OppoApplicationAgent.sOpInit = true;
        PayManagerImpl.getInstance().openMoreGame();
        assertEquals(1, sdk.leisureJumps);
    }

    @Test
    public void exitGoesToGameSdkExitOrDefaultExit() {
        OppoAgent agent = start(true, null);
        agent.onResume(activity);
        agent.onResume(Robolectric.buildActivity(Activity.class).setup().get());
        PayManager.getInstance().openExitGame();
        Harness.idle();
        assertTrue(activity.isFinishing());

        OppoApplicationAgent.sOpInit = false;
        PayManager.getInstance().openExitGame();
        // With sOpInit false, the framework's default exit runs instead, and it is counted once.
        assertEquals(1, PayManagerImpl.getInstance().defaultExits);
    }

    @Test
    public void eachResumeAddsPlayTimeToToday() throws Exception {
        OppoAgent agent = start(true, null);
        // The first resume only marks a start time. Each later resume adds the time since the
        // previous one, so each 20 ms sleep raises today's total by at least 20.
        agent.onResume(activity);
        assertEquals(0, OppoUtils.getInstance().getTotalGameTimeToday(""));
        Thread.sleep(20);
        agent.onResume(activity);
        long first = OppoUtils.getInstance().getTotalGameTimeToday("");
        assertTrue(first >= 20);
        Thread.sleep(20);
        agent.onResume(activity);
        assertTrue(OppoUtils.getInstance().getTotalGameTimeToday("") >= first + 20);
    }

    @Test
    public void pauseDismissesDialogsAndRealNameConfirmRetriesSignIn() throws Exception {
        List<Boolean> certified = new ArrayList<>();
        PayManager.getInstance().setCCertificationListener(certified::add);
        OppoAgent agent = start(true, "1");
        // Reads the agent's private realNameVerifyDialog by reflection; onPause dismisses it while
        // it is showing.
        AlertDialog dialog = (AlertDialog) Harness.field(agent, "realNameVerifyDialog");
        dialog.show();
        agent.onPause(activity);
        assertFalse(dialog.isShowing());

        sdk.ssoid = "user-5";
        sdk.age = 20;
        dialog.show();
        // With an ssoid and age 20 set, the positive button retries sign-in, which certifies true
        // and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertEquals(List.of(true), certified);
        assertFalse(dialog.isShowing());
    }
}
