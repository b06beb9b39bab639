// Stand-in for the OPPO ad SDK (not available here): banner ad listener.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener extends IBaseAdListener {
}
