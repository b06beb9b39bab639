package com.brilavan.pay.oppo.config;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.oppo.agents.OppoAgent;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import java.util.concurrent.ScheduledFuture;

/**
 * Runs every second until the OPPO game SDK is initialised, logs that once and stops itself.
 */
public class TrackRunnable implements Runnable {
    private volatile ScheduledFuture<?> future;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public void run() {
        // Waits for its future as well, so that it can stop itself.
        if (!OppoApplicationAgent.sOpInit || future == null) {
            return;
        }
        LogUtil.i(OppoAgent.TAG, "TrackRunnable OPPO game SDK initialised");
        future.cancel(false);
    }
}
