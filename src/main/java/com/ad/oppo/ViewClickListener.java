/*
 * Click handler for creative views. It reports sdk_ad_click, notifies ADParam, then forwards the
 * click to the SDK when the stored data is INativeAdData, reading both from the owning
 * OppoViewRegister.
 */
package com.ad.oppo;

import android.view.View;

import com.heytap.msp.mobad.api.params.INativeAdData;
import com.brilavan.core.kinetic.api.CoreManager;

class ViewClickListener implements View.OnClickListener {

    final OppoViewRegister register;

    ViewClickListener(OppoViewRegister oppoViewRegister) {
        this.register = oppoViewRegister;
    }

    @Override
    public void onClick(View v) {
        AdEventReporter.report(
                CoreManager.getInstance().getApplication(),
                "sdk_ad_click", register.adParam);
        register.adParam.onClicked();
        if (register.nativeData.getData() instanceof INativeAdData) {
            ((INativeAdData) register.nativeData.getData())
                    .onAdClick(v);
        }
    }
}
