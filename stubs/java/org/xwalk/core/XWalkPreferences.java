// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences (Crosswalk can't be had here):
// keeps the global preferences that the app sets.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
