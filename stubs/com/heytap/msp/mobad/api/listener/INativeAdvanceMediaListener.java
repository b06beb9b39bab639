// Stand-in for the OPPO ad SDK (not available here): video events of a bound advance ad's MediaView.
package com.heytap.msp.mobad.api.listener;

public interface INativeAdvanceMediaListener {
    void onVideoPlayStart();
    void onVideoPlayComplete();
    void onVideoPlayError(int code, String msg);
}
