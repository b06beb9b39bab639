// Stand-in for the OPPO ad SDK (not available here): a native creative the test registers per position id; NativeAd and NativeAdvanceAd serve it.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdCreative implements INativeAdData, INativeAdvanceData {
    public static final Map<String, NativeAdCreative> REGISTERED = new HashMap<>();

    public String title, desc, clickBnText, iconUrl, logoUrl;
    public List<String> imgUrls;
    public int creativeType;
    public boolean valid = true;
    public int clicks, shows;
    public INativeAdvanceInteractListener interactListener;
    public INativeAdvanceMediaListener mediaListener;

    // null removes the creative, so loads for posId get an empty list.
    public static void register(String posId, NativeAdCreative creative) {
        if (creative == null) {
            REGISTERED.remove(posId);
        } else {
            REGISTERED.put(posId, creative);
        }
    }

    // The creatives served for posId: the registered one, or none.
    public static List<NativeAdCreative> served(String posId) {
        NativeAdCreative c = REGISTERED.get(posId);
        return c == null ? List.of() : List.of(c);
    }

    private static List<INativeAdFile> files(List<String> urls) {
        List<INativeAdFile> files = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                files.add(() -> url);
            }
        }
        return files;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getClickBnText() {
        return clickBnText;
    }

    public List<INativeAdFile> getIconFiles() {
        return files(iconUrl == null ? null : List.of(iconUrl));
    }

    public List<INativeAdFile> getImgFiles() {
        return files(imgUrls);
    }

    public INativeAdFile getLogoFile() {
        return logoUrl == null ? null : () -> logoUrl;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public boolean isAdValid() {
        return valid;
    }

    /**
     * Show and click reports only bump counters here, while the SDK sends them as exposure and
     * click reports.
     */
    public void onAdShow(View view) {
        shows++;
    }

    public void onAdClick(View view) {
        clicks++;
    }

    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> {
                    if (interactListener != null) {
                        interactListener.onClick();
                    }
                });
            }
        }
        // onShow is posted once right after binding, whether or not the container ever appears.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interactListener != null) {
                interactListener.onShow();
            }
        });
    }

    /**
     * The listener is only stored, so no video plays and no media event fires on its own.
     */
    public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        mediaListener = listener;
    }
}
