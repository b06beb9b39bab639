// Stand-in for the OPPO ad SDK (not available here): clicks and shows of a bound advance ad.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceInteractListener {
    void onClick();
    void onShow();
    void onError(int code, String msg);
}
