// Stand-in for the OPPO ad SDK (not available here): splash options (fetch timeout, bottom area view).
package com.heytap.msp.mobad.api.params;

import android.view.View;

public class SplashAdParams {
    public long fetchTimeout;
    private View bottomArea;

    public View getBottomArea() {
        return bottomArea;
    }

    public static class Builder {
        private final SplashAdParams params = new SplashAdParams();

        public Builder setFetchTimeout(long ms) {
            params.fetchTimeout = ms;
            return this;
        }

        public Builder setBottomArea(View view) {
            params.bottomArea = view;
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}
