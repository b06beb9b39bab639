// Stand-in for the OPPO ad SDK (not available here): base of the ad classes (position id, listener, destroyed flag, answers posted to the main looper).
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;

public abstract class BaseAd<L> {
    public static final int NO_POS_ID = 1001;
    public static final String NO_POS_ID_MSG = "no position id";

    public final Context context;
    public final String posId;
    public L listener;
    public boolean destroyed;

    BaseAd(Context context, String posId, L listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    // Answers arrive on the main looper; a destroyed ad or one without listener gets none.
    void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                answer.run();
            }
        });
    }

    // A load fills for a non-empty position id, else fails with NO_POS_ID.
    void load(Runnable fill, BiConsumer<Integer, String> fail) {
        post(TextUtils.isEmpty(posId) ? () -> fail.accept(NO_POS_ID, NO_POS_ID_MSG) : fill);
    }

    public void destroyAd() {
        destroyed = true;
    }
}
