// Stand-in for the game framework (not available here): ad layouts on the current activity and
// the framework's close of an ad.
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;

public class SDKManager {
    private static SDKManager instance;
    private final HashMap<String, FrameLayout> layouts = new HashMap<>();

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getCurrentActivity();
    }

    /** One full-screen layout a position, laid over the current activity the first time. */
    public FrameLayout getLayout(String position) {
        Activity activity = getCurrentActivity();
        FrameLayout layout = layouts.get(position);
        if (layout == null || layout.getContext() != activity) {
            layout = new FrameLayout(activity);
            activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            layouts.put(position, layout);
        }
        return layout;
    }

    public void closeAD(ADParam adParam) {
        if (adParam.nativeCloseListener != null) {
            adParam.nativeCloseListener.nativeClose();
        }
        adParam.setStatusClosed();
    }
}
