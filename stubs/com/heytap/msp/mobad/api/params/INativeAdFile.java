// Stand-in for the OPPO ad SDK (not available here): one image file of a native ad.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
