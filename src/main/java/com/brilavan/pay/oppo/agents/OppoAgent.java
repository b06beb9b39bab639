/*
 * Connects the app's payment manager to GameCenterSDK. At init it loads a fee table, and each pay
 * request first looks up its fee item. When the config's login switch is on, a payment must pass
 * login, ssoid fetch, real-name age verification and age-based per-payment and monthly limits
 * before a single SDK payment starts. Login and verification are asynchronous: a pay request parks
 * itself in a one-shot callback field and calls pay again when finishLogin or finishVerify fires.
 * Every GameCenterSDK call here is skipped while OppoApplicationAgent.sOpInit is false. On each
 * resume, elapsed time is added to today's play time under the current ssoid.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.pay.oppo.config.OppoUtils;
import com.brilavan.pay.oppo.config.TrackRunnable;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pay agent with pay type 104; its fee table is read from the file named by PAYFILE.
 */
public class OppoAgent extends BasePayAgent {
    public static final int PAYTYPE = 104;
    public static final String TAG = "pay-oppo";
    private static final String PAYFILE = "feedata_oppo.xml";
    private static final int PAYATTR = 3;
    private static final int AGE_TYPE_0 = 0;
    private static final int AGE_TYPE_8 = 8;
    /**
     * A bracket code, not an age: 816 marks ages 8 to 15 and only has to differ from the other
     * bracket codes.
     */
    private static final int AGE_TYPE_8_16 = 816;
    private static final int AGE_TYPE_16 = 16;
    private static final int AGE_TYPE_18 = 18;
    /**
     * Age from real-name verification; 0 means not known and maps to AGE_TYPE_0 in setAgeType.
     */
    private int userAge = 0;

    /**
     * Key for stored play time and monthly amounts; stays "" until doGetTokenAndSsoid succeeds, so
     * data saved earlier is stored under "".
     */
    private String userSsoid = "";
    private boolean isLogined = false;
    private boolean isRealNameVerified = false;
    /**
     * Each pending callback holds at most one waiting pay request and is cleared by finishLogin or
     * finishVerify when it fires.
     */
    private OnLoginCallback mOnLoginCallback;
    private OnVerifyCallback mOnVerifyCallback;
    /**
     * Derived from userAge by setAgeType; pay reads it to refuse under-8 users and to cap amounts
     * for ages 8 to 17.
     */
    private int ageType = AGE_TYPE_0;
    /**
     * Wall-clock milliseconds of the last onResume; 0 before the first resume.
     */
    private long resumeTime = 0;
    /**
     * All four dialogs are built in init with that context and dismissed together in
     * dismissAllDialog on pause.
     */
    private AlertDialog finishDialog;
    private AlertDialog realNameVerifyDialog;
    private AlertDialog threeHoursDialog;
    private AlertDialog oneAndAHalfHoursDialog;

    private volatile boolean isExcuteLoginRunnable = false;
    /**
     * Single-thread scheduler that runs mTrackRunnable once per second after initTrack.
     */
    private ScheduledExecutorService mTrackExecutor;
    private TrackRunnable mTrackRunnable = new TrackRunnable();

    /**
     * Makes sure initByCfg starts the SDK wiring at most once, however many config results arrive.
     */
    private AtomicBoolean isExcInit = new AtomicBoolean(false);

    /**
     * Registered in init; every config result rechecks the login switch through initByCfg.
     */
    private CoreManager.MMCListener mMmcListener = new CoreManager.MMCListener() {
        @Override
        public void onResult(int resultCode) {
            LogUtil.d(TAG, "oppo agent MMCListener isExcuteLogin =" + isExcuteLoginRunnable);
            initByCfg();
        }
    };

    /**
     * Runs initSDK only when the config's login switch is nonzero and no earlier call has already
     * run it.
     */
    private void initByCfg() {
        OppoUtils.getInstance();
        int loginOpen = OppoUtils.loginOpen();
        LogUtil.d(TAG, "exc = " + isExcInit.get() + " loginOpen = " + loginOpen);
        if (!isExcInit.get() && loginOpen != 0) {
            isExcInit.set(true);
            initSDK(CoreManager.getInstance().getContext());
        }
    }

    /**
     * Fetches the ssoid that keys the stored play time and monthly amounts, then finishes a
     * pending login (finishLogin). Every failure path resets userSsoid to "".
     */
    public void doGetTokenAndSsoid() {
        if (!OppoApplicationAgent.sOpInit){
            return;
        }
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    // getString throws JSONException when "ssoid" is missing, which sends the
                    // result down the failure path below.
                    final String ssoid = jsonObject.getString("ssoid");
                    LogUtil.e(TAG, "获取用户唯一标识成功，ssoid：" + ssoid);
                    userSsoid = ssoid;
                    // isLogined is set before finishLogin so that a pay request re-entered by the
                    // callback passes its login check.
                    isLogined = true;
                    finishLogin(true);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "解析用户唯一标识失败");
                    isLogined = false;
                    finishLogin(false);
                    // Cleared after the callback has run, so a failed fetch never leaves an
                    // earlier ssoid behind.
                    userSsoid = "";
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.e(TAG, "获取用户唯一标识失败");
                isLogined = false;
                finishLogin(false);
                userSsoid = "";
            }
        });
    }

    /**
     * Returns -1 when no age has been stored yet.
     */
    int getSavedAge() {
        SharedPreferences sharedPreferences = PayManagerImpl.getInstance().getContext().getSharedPreferences("oppo_user_age", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("user_age", -1);
    }

    void setUserAge(int age) {
        SharedPreferences sharedPreferences = PayManagerImpl.getInstance().getContext().getSharedPreferences("oppo_user_age", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("user_age", age);
        // apply writes in the background; a read right after this call still sees the new value
        // through the same preferences object.
        editor.apply();
    }

    private void doRealNameVerifyAndSaveAge() {
        if (!OppoApplicationAgent.sOpInit){
            return;
        }
        // The verified message is expected to hold the age as a decimal integer. For example, "15"
        // gives userAge 15 and AGE_TYPE_8_16. Text that is not a number throws and takes the catch
        // path.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String verifiedMsg) {
                try {
                    int age = Integer.parseInt(verifiedMsg);
                    userAge = age;
                    LogUtil.e(TAG, "已实名认证，获取用户年龄成功,age= " + age);
                    // The bracket is set before finishVerify so that a pay request re-entered by
                    // the callback applies the new age limits.
                    setAgeType();
                    isRealNameVerified = true;
                    finishVerify(true);
                    PayManagerImpl.getInstance().certificationResult(true);
                    PayManager.getInstance().setCCertificationListener(null);
                    // The age is stored only on success; a failure leaves the last saved age in
                    // place.
                    setUserAge(userAge);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "解析年龄失败");
                    userAge = 0;
                    setAgeType();
                    isRealNameVerified = false;
                    finishVerify(false);
                    PayManagerImpl.getInstance().certificationResult(false);

                }

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                PayManagerImpl.getInstance().certificationResult(false);
                LogUtil.e(TAG, "未实名认证，获取用户年龄失败");
                LogUtil.e(TAG, "resultMsg = " + resultMsg + "  resultCode = " + resultCode);
                // Only ageType is reset here; userAge keeps any earlier value until the next
                // successful verification.
                ageType = AGE_TYPE_0;

                isRealNameVerified = false;
                finishVerify(false);
            }
        });
    }

    /**
     * Maps userAge to a bracket. For example, 7 gives AGE_TYPE_8, 15 gives AGE_TYPE_8_16, 17 gives
     * AGE_TYPE_16 and 30 gives AGE_TYPE_18. A negative age is below 8 and not 0, so it falls into
     * AGE_TYPE_8.
     */
    private void setAgeType() {
        if (userAge == 0) {
            ageType = AGE_TYPE_0;
        } else if (userAge < 8) {
            ageType = AGE_TYPE_8;
        } else if (userAge >= 8 && userAge < 16) {
            ageType = AGE_TYPE_8_16;
        } else if (userAge >= 16 && userAge < 18) {
            ageType = AGE_TYPE_16;
        } else if (userAge >= 18){
            ageType = AGE_TYPE_18;
        }

    }

    /**
     * A failed login reports through finishLogin. A successful login reports through
     * doGetTokenAndSsoid, which finishes the login once the ssoid result arrives.
     */
    private void doLogin(final Context context) {
        if (!OppoApplicationAgent.sOpInit){
            return;
        }
        GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.e(TAG, "登录成功");
                // Both requests are asynchronous and their results may arrive in either order; the
                // login callback waits only for the ssoid result, and the verify callback only for
                // the age result.
                doGetTokenAndSsoid();
                doRealNameVerifyAndSaveAge();
            }

            @Override
            public void onFailure(String msg, int resultCode) {
                isLogined = false;
                finishLogin(false);
                LogUtil.e(TAG, "登录失败");
            }
        });
    }

    @Override
    public boolean init(Context context) {
        // Dialogs are created here and need a context able to host them; the tracker and listener
        // set up next stay in place even when fee loading then fails.
        initFinishDialog(context);
        initRealNameVerifyDialog(context);
        initThreeHoursDialog(context);
        initOnePointFiveDialog(context);
        LogUtil.d(TAG, "oppo agent init");
        initTrack();
        CoreManager.getInstance().addMMCListener(mMmcListener);
        // A false return from initFeeInfo makes init return false and skips onInitFinish.
        if (initFeeInfo(context)) {
            onInitFinish();
        } else {
            return false;
        }
        return true;
    }

    private void initTrack() {
        LogUtil.d(TAG, "initTrack");
        // The executor is created once and reused on later calls.
        if (mTrackExecutor == null) {
            mTrackExecutor = Executors.newScheduledThreadPool(1);
        }
        // Starts at once, then waits one second after each run ends before the next; the future is
        // handed to the runnable so it can refer to its own schedule.
        ScheduledFuture<?> future = mTrackExecutor.scheduleWithFixedDelay(mTrackRunnable,0,1, TimeUnit.SECONDS);
        mTrackRunnable.setFuture(future);
    }

    private boolean initSDK(Context context) {
        String appSecret = PayManagerImpl.getInstance().modifyMeta("wb_oppo_app_secret");
        // Without the wb_oppo_app_secret meta value, none of the callbacks below are installed and
        // false is returned.
        if(appSecret == null || appSecret.length() <= 0){
            return false;
        }

        OppoUtils.getInstance().init(context);
        PayManagerImpl.getInstance().setOpenMoreGameCallback(new Runnable() {
            @Override
            public void run() {
                if (!OppoApplicationAgent.sOpInit){
                    return;
                }
                GameCenterSDK.getInstance().jumpLeisureSubject();
            }
        });
        // Second-payment mode 2 goes together with the callback below, which re-issues a request
        // as a fresh payment with payTimes set to 2.
        PayManagerImpl.getInstance().setSecondPay(2);
        PayManagerImpl.getInstance().setPaySecondCallback(new PayManagerImpl.PaySecondCallback() {
            @Override
            public void onPay(PayParams payParams) {
                // Only pay id, price and description are copied; every other field starts at the
                // PayParams defaults.
                PayParams newPayParams = new PayParams();
                newPayParams.setPayId(payParams.getPayId());
                newPayParams.setPayPrice(payParams.getPayPrice());
                newPayParams.setPayDesc(payParams.getPayDesc());
                newPayParams.setPayTimes(2);
                newPayParams.setPayAgent(OppoAgent.this);
                pay(CoreManager.getInstance().getActivity(), newPayParams);
            }
        });
        return true;
    }

    /**
     * Makes sure the exit callback is installed only on the first resume, bound to that first
     * activity.
     */
    boolean isFirstOnResume = false;
    void firstOnResume(final Activity activity) {
        if (isFirstOnResume){
            return;
        }
        isFirstOnResume = true;
        PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "firstOnResume setOpenExitGameCallback run");
                // Without the SDK, the manager's default exit is used instead of the SDK's exit
                // flow.
                if (!OppoApplicationAgent.sOpInit){
                    PayManagerImpl.getInstance().openDefaultExit();
                    return;
                }
                GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        OppoUtils.forceExit(activity);
                    }
                });
            }
        });
    }



    /**
     * Not cancelable, so the only way out is the button, which ends the process with
     * System.exit(0).
     */
    private void initFinishDialog(final Context context) {
        AlertDialog.Builder finishBuilder = new AlertDialog.Builder(context);
        finishBuilder.setTitle("提示");
        finishBuilder.setMessage("未成年人于每日22时到次日8时禁止登录");
        finishBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        finishDialog = finishBuilder.create();
        finishDialog.setCancelable(false);
    }

    private void initRealNameVerifyDialog(final Context context) {
        AlertDialog.Builder realNameVerifyBuilder = new AlertDialog.Builder(context);
        realNameVerifyBuilder.setTitle("提示");
        realNameVerifyBuilder.setMessage("请完成实名认证后重试");
        realNameVerifyBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retries whichever step is still missing: login when not logged in, otherwise
                // real-name verification. Cancel ends the process.
                if (!isLogined) {
                    doLogin(context);
                } else {
                    doRealNameVerifyAndSaveAge();
                }
                dialog.dismiss();
            }
        });
        realNameVerifyBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        realNameVerifyDialog = realNameVerifyBuilder.create();
        realNameVerifyDialog.setCancelable(false);
    }

    /**
     * Like the night dialog: not cancelable, and confirm ends the process.
     */
    private void initThreeHoursDialog(final Context context) {
        AlertDialog.Builder threeHoursBuilder = new AlertDialog.Builder(context);
        threeHoursBuilder.setTitle("提示");
        threeHoursBuilder.setMessage("未成年法定节假日每日游戏时间不得超过3小时");
        threeHoursBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        threeHoursDialog = threeHoursBuilder.create();
        threeHoursDialog.setCancelable(false);
    }

    private void initOnePointFiveDialog(final Context context) {
        AlertDialog.Builder oneAndAHalfHoursBuilder = new AlertDialog.Builder(context);
        oneAndAHalfHoursBuilder.setTitle("提示");
        oneAndAHalfHoursBuilder.setMessage("未成年人非法定节假日每日游戏时间不得超过1.5小时");
        oneAndAHalfHoursBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        oneAndAHalfHoursDialog = oneAndAHalfHoursBuilder.create();
        oneAndAHalfHoursDialog.setCancelable(false);
    }

    /**
     * Null checks allow pause to run before init has built the dialogs.
     */
    private void dismissAllDialog() {
        if (finishDialog != null){
            finishDialog.dismiss();
        }
        if (realNameVerifyDialog != null) {
            realNameVerifyDialog.dismiss();
        }
        if (threeHoursDialog != null){
            threeHoursDialog.dismiss();
        }
        if (oneAndAHalfHoursDialog != null){
            oneAndAHalfHoursDialog.dismiss();
        }
    }

    /**
     * Replaces any pending callback; a pay request waiting in the old one gets no result.
     */
    private void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        mOnLoginCallback = onLoginCallback;
    }

    private void setOnVerifyCallback(OnVerifyCallback onVerifyCallback) {
        mOnVerifyCallback = onVerifyCallback;
    }

    /**
     * The pending callback is taken out of its field before it fires, so an earlier pay is not
     * re-run later, and a callback set while it fires (a second payment) stays.
     */
    private void finishLogin(boolean success) {
        // Captured and cleared first, so a pay re-entered from the callback can install a new
        // callback without it being wiped.
        OnLoginCallback loginCallback = mOnLoginCallback;
        mOnLoginCallback = null;
        if (loginCallback == null) {
            return;
        }
        if (success) {
            loginCallback.onLoginSuccess();
        } else {
            loginCallback.onLoginFail();
        }
    }

    /**
     * Same one-shot hand-off as finishLogin, for the verification result.
     */
    private void finishVerify(boolean success) {
        OnVerifyCallback verifyCallback = mOnVerifyCallback;
        mOnVerifyCallback = null;
        if (verifyCallback == null) {
            return;
        }
        if (success) {
            verifyCallback.onRealNameVerifySuccess();
        } else {
            verifyCallback.onRealNameVerifyFail();
        }
    }

    /**
     * Result codes set here: -2 not ready or no SDK, -3 unknown fee item or description, 1 refused
     * or failed, -4 carrier-channel fallback, 0 success.
     */
    @Override
    public void pay(final Activity activity, final PayParams payParams) {
        if(!isInited() || activity == null){
            payParams.setPayResult(-2);
            onPayFinish(payParams);
            return;
        }
        // The fee item must match both the pay id and the price, so a known id with a different
        // price is rejected with -3.
        final FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(), payParams.getPayPrice());
        if (feeItem == null){
            payParams.setPayResult(-3);
            onPayFinish(payParams);
            return;
        }

        OppoUtils.getInstance();
        // With the switch off, no login or verification is attempted, and the age checks below see
        // whatever ageType holds: AGE_TYPE_0 until a verification has run.
        if (OppoUtils.loginOpen() > 0) {
            if (!isLogined) {
                setOnLoginCallback(new OnLoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        pay(activity, payParams);
                    }

                    @Override
                    public void onLoginFail() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
                // Returns now; on success the callback calls pay again from the top, so the fee
                // lookup and every check run once more.
                doLogin(activity);
                return;
            }

            if (!isRealNameVerified) {
                setOnVerifyCallback(new OnVerifyCallback() {
                    @Override
                    public void onRealNameVerifySuccess() {
                        pay(activity, payParams);
                    }

                    @Override
                    public void onRealNameVerifyFail() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        payParams.setPayResult(1);
                        onPayFinish(payParams);
                    }
                });
                doRealNameVerifyAndSaveAge();
                return;
            }

            // Under-8 users are refused outright, whatever the price.
            if (ageType == AGE_TYPE_8) {
                Toast.makeText(activity, "不得为未满8周岁的用户提供游戏付费服务", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }

        }


        final String  toPayCode = feeItem.getCode();
        final String toPayName = feeItem.getDesc();
        payParams.setPayCode(toPayCode);
        payParams.setPayDesc(toPayName);

        // A fee item without a description counts as unknown, like a missing item.
        if (toPayName == null) {
            payParams.setPayResult(-3);
            onPayFinish(payParams);
        } else {
            // Prices are in hundredths of a yuan, so the cap is 5000. A price of 6000 (60 yuan) is
            // refused for ages 8 to 15.
            if (ageType == AGE_TYPE_8_16 && payParams.getPayPrice() > 50*100) {
                Toast.makeText(activity, "8周岁以上未满16周岁未成年人，单次充值不得超过50元人民币", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }

            // The cap is 10000 (100 yuan) for ages 16 to 17.
            if (ageType == AGE_TYPE_16 && payParams.getPayPrice() > 100*100) {
                Toast.makeText(activity, "16周岁以上未成年人，单次充值不得超过100元人民币", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }

            // The amount already saved this month plus this payment may not pass the monthly
            // limit. With 190 yuan saved, a 50 yuan payment is refused for ages 8–15.
            if (ageType == AGE_TYPE_8_16 && getThisMonthAmount() + payParams.getPayPrice() > 200*100) {
                Toast.makeText(activity, "8周岁以上未满16周岁未成年人，每月充值累计不得超过200元人民币", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }

            // With 39000 saved this month, a 2000 payment makes 41000, which is over the 40000 cap
            // and is refused for ages 16 to 17.
            if (ageType == AGE_TYPE_16 && getThisMonthAmount() + payParams.getPayPrice() > 400*100) {
                Toast.makeText(activity, "16周岁以上未成年人，每月充值累计不得超过400元人民币", Toast.LENGTH_SHORT).show();
                payParams.setPayResult(1);
                onPayFinish(payParams);
                return;
            }

            // The order id is the current milliseconds plus a random 0 to 999, sent as its decimal
            // string.
            long orderId = System.currentTimeMillis() + new Random().nextInt(1000);
            String userdata = "";
            String cOrderId = "" + orderId;
            // Extra data sent with the order: project id, imsi and the caller's userdata, with ""
            // in place of a null userdata.
            JSONObject myUserData = new JSONObject();
            try {
                myUserData.put("prjid", Utils.get_prjid());
                myUserData.put("imsi", Utils.get_imsi());
                if(payParams.getUserdata() != null){
                    userdata = payParams.getUserdata();
                }
                myUserData.put("userdata", userdata);
            } catch (JSONException e) {
                // On a JSON error, whatever keys were already added are still sent.
                e.printStackTrace();
            }
            userdata = myUserData.toString();
            PayInfo payInfo = new PayInfo(cOrderId, userdata, payParams.getPayPrice());

            payInfo.setProductDesc(toPayName);
            payInfo.setProductName(toPayName);
            payInfo.setShowCpSmsChannel(false);
            payInfo.setCallbackUrl("http://checkpay.example:6998/checkPay");

            // The trade id is recorded before the SDK call, so every result below carries it.
            payParams.setTradeId(cOrderId);

            // Checked after the order is built; without the SDK, the request ends with -2 before
            // any payment starts.
            if (!OppoApplicationAgent.sOpInit){
                payParams.setPayResult(-2);
                onPayFinish(payParams);
                return;
            }
            GameCenterSDK.getInstance().doSinglePay(activity, payInfo, new SinglePayCallback() {
                @Override
                public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                    // The SDK offered the carrier channel, which this agent does not use, so the
                    // request is reported as failed with -4.
                    payParams.setReason("OPPO支付失败，尚未开通该地区支付");
                    payParams.setPayResult(-4);
                    onPayFinish(payParams);
                }

                @Override
                public void onSuccess(String resultMsg) {
                    payParams.setReason("支付成功");
                    payParams.setReasonCode("");
                    payParams.setPayResult(0);
                    onPayFinish(payParams);
                    LogUtil.d(TAG, "saveThisMonthAmount, ssoid:"+userSsoid+" payPrice:"+payParams.getPayPrice());
                    // The amount is added only after a success and after the caller is told. It is
                    // stored under the current ssoid, which is "" if no ssoid was fetched.
                    OppoUtils.getInstance().saveThisMonthAmount(userSsoid, payParams.getPayPrice());
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    LogUtil.d(TAG, "doSinglePay, resultMsg:"+resultMsg + " resultCode:"+resultCode);
                    payParams.setReason("支付失败：code：" + resultCode + "， des：" + resultMsg);
                    // reasonCode receives the SDK's message text, while the numeric code is
                    // written into reason.
                    payParams.setReasonCode(resultMsg);
                    payParams.setPayResult(1);
                    onPayFinish(payParams);
                }
            });
        }
    }

    /**
     * The monthly total stored for the current ssoid, in the same hundredths-of-a-yuan units as
     * payment prices.
     */
    private int getThisMonthAmount() {
        LogUtil.d(TAG, "getThisMonthAmount:"+OppoUtils.getInstance().getThisMonthAmount(userSsoid));
        return OppoUtils.getInstance().getThisMonthAmount(userSsoid);
    }

    /**
     * Today's stored play time for the current ssoid, in the milliseconds that onResume adds.
     */
    private long getGameTimeToday() {
        LogUtil.d(TAG, "getGameTimeToday:"+OppoUtils.getInstance().getTotalGameTimeToday(userSsoid));
        return OppoUtils.getInstance().getTotalGameTimeToday(userSsoid);
    }

    /**
     * Asks OppoUtils whether the current moment falls on a holiday.
     */
    private boolean isHoliday() {
        return OppoUtils.isHoliday(new Date(System.currentTimeMillis()));
    }

    private boolean isFirstsetTime = true;

    @Override
    public void onResume(final Activity activity) {
        firstOnResume(activity);

        // Time since the previous resume, including time spent paused. For example, resuming at
        // 1000000 after a resume at 400000 adds 600000 ms. A clock set backwards gives a negative
        // value, which is skipped.
        long appendTime = System.currentTimeMillis()-resumeTime;
        if(appendTime >= 0) {
            // the first resume has no previous session to add
            if (isFirstsetTime) {
                isFirstsetTime = false;
                appendTime = 0;
            }
            LogUtil.d(TAG, "saveTotalGameTimeToday, ssoid:" + userSsoid+ " appendTime:"+appendTime);
            OppoUtils.getInstance().saveTotalGameTimeToday(userSsoid, appendTime);
        }

        // Taken after saving, so the next resume measures from this moment.
        resumeTime = System.currentTimeMillis();
        LogUtil.d(TAG, "onResume, resumeTime:"+resumeTime);
    }

    @Override
    public void onPause(Activity activity) {
        // Closes every blocking dialog so none stays attached to an activity that is going away.
        dismissAllDialog();
    }

    /**
     * Compares minutes since midnight: before 480 (08:00) or after 1320 (22:00) counts as night.
     * For example, 07:59 is 479 and counts as night, 22:00 exactly is 1320 and does not, and 22:01
     * does.
     */
    private boolean isNight() {
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        int curTime = curHour * 60 + curMinute;

        if (curTime < 8 * 60 || curTime > 22 * 60) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }

    /**
     * Returns -1 when the indulge key is missing, empty or not an integer.
     */
    private int indulgeOpen() {
        String indulge = MmChnlManager.getValueForKey("indulge");
        int indulge_val = -1;
        try {
            if (!TextUtils.isEmpty(indulge)) {
                indulge_val = Integer.parseInt(indulge);
            }
        } catch (Exception e) {
        }
        LogUtil.i(TAG, "indulgeOpen = " + indulge_val);
        return indulge_val;
    }

    /**
     * Lets a pay request wait for login; exactly one method is called, once, through finishLogin.
     */
    private interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFail();
    }

    /**
     * Lets a pay request wait for real-name verification; one method is called, once, through
     * finishVerify.
     */
    private interface OnVerifyCallback {
        void onRealNameVerifySuccess();

        void onRealNameVerifyFail();
    }
}
