// Stand-in for the OPPO ad SDK (not available here): init options (none needed here).
package com.heytap.msp.mobad.api;

public class InitParams {
    public static class Builder {
        public InitParams build() {
            return new InitParams();
        }
    }
}
