// Stand-in for the game framework (not available here): the application and activities the
// framework runs, and its config result delivered to the listeners.
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoreManager {
    public interface MMCListener {
        void onResult(int resultCode);
    }

    private static CoreManager instance;
    private final List<MMCListener> mmcListeners = new ArrayList<>();
    private Application application;
    private Activity activity;
    private Activity currentActivity;

    public static CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Context getContext() { return application; }
    public Application getApplication() { return application; }
    public Activity getActivity() { return activity; }
    public Activity getCurrentActivity() { return currentActivity; }

    public void addMMCListener(MMCListener listener) {
        mmcListeners.add(listener);
    }

    /** The framework's side: its application and main activity, which is also the current one. */
    public void setUp(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        currentActivity = activity;
    }

    /** The framework's side: the activity now in front. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** The framework's side: the channel config has arrived (MmChnlManager holds it). */
    public void deliverConfigResult(int resultCode) {
        for (MMCListener listener : new ArrayList<>(mmcListeners)) {
            listener.onResult(resultCode);
        }
    }
}
