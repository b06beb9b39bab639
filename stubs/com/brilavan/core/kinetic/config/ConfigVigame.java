// Stand-in for the game framework (not available here): the screen orientation of the app.
package com.brilavan.core.kinetic.config;

import com.brilavan.core.kinetic.api.CoreManager;

public class ConfigVigame {
    private static ConfigVigame instance;

    public static ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    /** 1 portrait, 2 landscape, from the app's configuration. */
    public int getScreenOrientation() {
        return CoreManager.getInstance().getContext().getResources().getConfiguration().orientation;
    }
}
