// Stand-in for the OPPO ad SDK (not available here): one loaded template ad view.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();
    void render();
    void destroy();
}
