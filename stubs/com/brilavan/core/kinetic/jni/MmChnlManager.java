// Stand-in for the game framework (not available here): the channel config the framework was given.
package com.brilavan.core.kinetic.jni;

import java.util.HashMap;
import java.util.Map;

public class MmChnlManager {
    /** The framework's side: filled with the channel config. */
    public static final Map<String, String> values = new HashMap<>();

    public static String getValueForKey(String key) {
        return values.get(key);
    }
}
