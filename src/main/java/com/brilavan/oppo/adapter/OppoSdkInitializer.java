/*
 * Runs the MobAdManager init for any number of callers while starting at most one attempt at a
 * time, tracked by the two flags. The first init call with both flags false starts the SDK init.
 * Calls made while it runs only join the waiting list. The SDK listener then settles everyone at
 * once: on success it sets initialized and calls each queued callback, and on failure it resets
 * initializing so the next init call starts again.
 */
package com.brilavan.oppo.adapter;

import android.app.Application;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialises the OPPO ad SDK once. Callers that arrive while it is initialising wait for that one
 * result; after a success every call succeeds at once, after a failure the next call tries again.
 */
public class OppoSdkInitializer {
    private static OppoSdkInitializer instance;
    /**
     * Callers queued for the attempt in flight; callbacks are only ever called from here on
     * success.
     */
    private final List<InitCallback> waiting = new ArrayList<InitCallback>();
    /**
     * True from the SDK init call until its listener answers; while true, init only queues.
     */
    private boolean initializing;
    private boolean initialized;

    public interface InitCallback {
        void onSuccess();
    }

    public static OppoSdkInitializer getInstance() {
        if (instance == null) {
            instance = new OppoSdkInitializer();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(String appId, Application application, InitCallback callback) {
        if (initialized) {
            callback.onSuccess();
            return;
        }
        waiting.add(callback);
        if (initializing) {
            return;
        }
        initializing = true;
        MobAdManager.getInstance().init(application, appId, new InitParams.Builder().build(), new IInitListener() {
            @Override
            public void onSuccess() {
                LogUtil.i("ad-oppo", "OppoSdkInitializer init success");
                initializing = false;
                initialized = true;
                // Copies before clearing, and initialized is already true, so a callback that
                // calls init again is answered at once instead of changing the list under
                // iteration.
                List<InitCallback> callbacks = new ArrayList<InitCallback>(waiting);
                waiting.clear();
                for (InitCallback initCallback : callbacks) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(String reason) {
                LogUtil.e("ad-oppo", "OppoSdkInitializer init failed: " + reason);
                initializing = false;
                // The queued callbacks are dropped without being called; a later init finds
                // initializing false and starts a fresh attempt.
                waiting.clear();
            }
        });
    }
}
