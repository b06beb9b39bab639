// Stand-in for the OPPO ad SDK (not available here): reward video ad; loadAd reports success, showAd reports play start.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends BaseAd<IRewardVideoAdListener> {
    public static RewardVideoAd last;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        super(context, posId, listener);
        last = this;
    }

    public void loadAd(RewardVideoAdParams params) {
        load(() -> listener.onAdSuccess(), (c, m) -> listener.onAdFailed(c, m));
    }

    public void showAd() {
        post(() -> listener.onVideoPlayStart());
    }
}
