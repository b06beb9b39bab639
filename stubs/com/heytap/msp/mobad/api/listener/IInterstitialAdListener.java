// Stand-in for the OPPO ad SDK (not available here): interstitial ad listener.
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener extends IBaseAdListener {
}
