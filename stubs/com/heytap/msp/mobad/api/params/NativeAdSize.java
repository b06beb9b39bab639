// Stand-in for the OPPO ad SDK (not available here): template ad size (default only).
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    public static class Builder {
        public NativeAdSize build() {
            return new NativeAdSize();
        }
    }
}
