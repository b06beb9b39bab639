// Stand-in for the game framework (not available here): the activity an ad opens in.
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String position) {
        SDKManager.getInstance().getLayout(position).addView(view);
    }
}
