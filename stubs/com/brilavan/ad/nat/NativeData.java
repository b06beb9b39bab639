// Stand-in for the game framework (not available here): native ad data, through which the
// framework registers the view it rendered for the ad.
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface RegisterViewListener {
        void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    private Object data;
    private RegisterListener registerListener;
    private RegisterViewListener registerViewListener;

    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public void setRegisterListener(RegisterListener listener) { registerListener = listener; }
    public void setRegisterViewListener(RegisterViewListener listener) { registerViewListener = listener; }

    /** The framework's side: registers its rendered view group. */
    public void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (registerListener != null) {
            registerListener.registerAd(container, clickViews, layoutParams);
        }
    }

    /** The framework's side: registers its rendered view through a binder. */
    public void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (registerViewListener != null) {
            registerViewListener.registerAd(viewBinder, clickViews, layoutParams);
        }
    }
}
