// Stand-in for the OPPO ad SDK (not available here): a NativeAd creative.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    String getTitle();
    String getDesc();
    String getClickBnText();
    List<INativeAdFile> getIconFiles();
    List<INativeAdFile> getImgFiles();
    INativeAdFile getLogoFile();
    boolean isAdValid();
    void onAdShow(View view);
    void onAdClick(View view);
}
