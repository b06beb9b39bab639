package com.brilavan.pay.oppo.agents;

import android.app.Application;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.PayManagerImpl;

/**
 * The application start of the OPPO channel: initialises the OPPO game SDK with the app secret
 * from the wb_oppo_app_secret meta value. Without it sOpInit stays false and every SDK path of
 * OppoAgent stops.
 */
public class OppoApplicationAgent {
    public static boolean sOpInit = false;

    public void onCreate(Application application) {
        String appSecret = PayManagerImpl.getInstance().modifyMeta("wb_oppo_app_secret");
        if (TextUtils.isEmpty(appSecret)) {
            LogUtil.e(OppoAgent.TAG, "wb_oppo_app_secret is missing, OPPO game SDK not initialised");
            return;
        }
        GameCenterSDK.init(appSecret, application);
        sOpInit = true;
    }
}
