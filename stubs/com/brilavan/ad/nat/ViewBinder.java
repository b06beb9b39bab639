// Stand-in for the game framework (not available here): holds the framework's rendered ad layout.
package com.brilavan.ad.nat;

import android.view.View;

public class ViewBinder {
    private final View layout;

    public ViewBinder(View layout) {
        this.layout = layout;
    }

    public View getLoayView() {
        return layout;
    }
}
