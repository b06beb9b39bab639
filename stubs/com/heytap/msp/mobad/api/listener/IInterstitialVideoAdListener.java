// Stand-in for the OPPO ad SDK (not available here): interstitial video ad listener.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener extends IBaseAdListener {
    void onVideoPlayComplete();
}
