// Stand-in for the game framework's pay manager (not available here): the base of a channel's pay
// agent, with its fee table read from the assets.
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;

public abstract class BasePayAgent {
    protected FeeInfo mFeeInfo;
    private boolean inited;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public abstract String getFeeInfoFileName();

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    protected boolean initFeeInfo(Context context) {
        try (InputStream in = context.getAssets().open(getFeeInfoFileName())) {
            mFeeInfo = FeeInfo.parse(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isInited() {
        return inited;
    }

    protected void onInitFinish() {
        inited = true;
    }

    protected void onPayFinish(PayParams payParams) {
        PayManagerImpl.getInstance().payResult(payParams);
    }
}
