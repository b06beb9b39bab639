// Stand-in for the game framework's pay manager (not available here): the app's meta-data, the
// channel's "more games" and second-pay callbacks, and the pay results the game side reads.
package com.brilavan.pay.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class PayManagerImpl {
    public interface PaySecondCallback {
        void onPay(PayParams payParams);
    }

    private static PayManagerImpl instance;
    /** The results handed to the game, in order. */
    public final List<PayParams> results = new ArrayList<>();
    public int defaultExits;
    private Runnable moreGameCallback;
    private PaySecondCallback paySecondCallback;
    private int secondPay;

    public static PayManagerImpl getInstance() {
        if (instance == null) {
            instance = new PayManagerImpl();
        }
        return instance;
    }

    public Context getContext() {
        return CoreManager.getInstance().getContext();
    }

    public void certificationResult(boolean success) {
        PayManager.CCertificationListener listener = PayManager.getInstance().certificationListener;
        if (listener != null) {
            listener.onResult(success);
        }
    }

    /** The application's meta-data value for the key, or null. */
    public String modifyMeta(String key) {
        try {
            Context context = getContext();
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void setOpenMoreGameCallback(Runnable callback) {
        moreGameCallback = callback;
    }

    /** The framework's side: the game opens "more games". */
    public void openMoreGame() {
        if (moreGameCallback != null) {
            moreGameCallback.run();
        }
    }

    public void setSecondPay(int secondPay) {
        this.secondPay = secondPay;
    }

    public void setPaySecondCallback(PaySecondCallback callback) {
        paySecondCallback = callback;
    }

    public void openDefaultExit() {
        defaultExits++;
    }

    /** A failed payment below the second-pay count goes to the second-pay callback once. */
    void payResult(PayParams payParams) {
        if (payParams.payResult != 0 && payParams.payTimes < secondPay && paySecondCallback != null) {
            paySecondCallback.onPay(payParams);
        } else {
            results.add(payParams);
        }
    }
}
