// Stand-in for the OPPO ad SDK (not available here): answer to MobAdManager.init.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();
    void onFailed(String reason);
}
