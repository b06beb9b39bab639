// Stand-in for the OPPO ad SDK (not available here): reward video load options.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public long fetchTimeout;

    public static class Builder {
        private final RewardVideoAdParams params = new RewardVideoAdParams();

        public Builder setFetchTimeout(long ms) {
            params.fetchTimeout = ms;
            return this;
        }

        public RewardVideoAdParams build() {
            return params;
        }
    }
}
