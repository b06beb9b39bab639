// Stand-in for the OPPO game SDK (sign-in and billing services, not available here): the signed-in
// account is whatever the caller set; billing answers unpaid unless a test sets it to pay. Every
// answer comes later, on the main looper, never inside the call.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONObject;

public class GameCenterSDK {
    public enum PayAnswer { UNPAID, PAID, CARRIER }

    private static GameCenterSDK instance;
    public static String appSecret;
    /** The signed-in account: no ssoid, no sign-in; no age, not verified. */
    public String ssoid;
    public Integer age;
    public PayAnswer payAnswer = PayAnswer.UNPAID;
    public PayInfo lastPayInfo;
    public int payRequests, leisureJumps;

    public static GameCenterSDK getInstance() {
        if (instance == null) {
            instance = new GameCenterSDK();
        }
        return instance;
    }

    /**
     * Only stores the secret and ignores the context; the real SDK sets up its services here.
     */
    public static void init(String appSecret, Context context) {
        GameCenterSDK.appSecret = appSecret;
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void doLogin(Context context, ApiCallback callback) {
        answer(() -> {
            if (ssoid == null) {
                callback.onFailure("not signed in", 1010);
            } else {
                callback.onSuccess("signed in");
            }
        });
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        answer(() -> {
            if (ssoid == null) {
                callback.onFailure("not signed in", 1010);
            } else {
                callback.onSuccess("{\"ssoid\":" + JSONObject.quote(ssoid) + "}");
            }
        });
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        answer(() -> {
            if (ssoid == null || age == null) {
                callback.onFailure("not verified", 1013);
            } else {
                callback.onSuccess(String.valueOf(age));
            }
        });
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        lastPayInfo = payInfo;
        payRequests++;
        answer(() -> {
            if (payAnswer == PayAnswer.PAID) {
                callback.onSuccess("paid");
            } else if (payAnswer == PayAnswer.CARRIER) {
                callback.onCallCarrierPay(payInfo, false);
            } else {
                callback.onFailure("unpaid", 1004);
            }
        });
    }

    /**
     * Calls exitGame at once, without the exit prompt that the real SDK shows.
     */
    public void onExit(Activity activity, GameExitCallback callback) {
        answer(callback::exitGame);
    }

    /**
     * Only counts the call, where the real SDK opens a game center page.
     */
    public void jumpLeisureSubject() {
        leisureJumps++;
    }
}
