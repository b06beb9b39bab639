// Stand-in for the game framework's event tracking (not available here): keeps the events it was given.
package com.brilavan.core.kinetic.track;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventTracker {
    public static final List<Map<String, String>> events = new ArrayList<>();

    public static void track(Context context, Map<String, String> event) {
        LogUtil.d("EventTracker", String.valueOf(event));
        events.add(event);
    }
}
