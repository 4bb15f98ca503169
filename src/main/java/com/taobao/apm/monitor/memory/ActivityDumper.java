/*
 * Keeps weak references to activities passed to watch() and reports, per local class name, how
 * many of them are still reachable.
 */
package com.taobao.apm.monitor.memory;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityDumper {
    /**
     * Weak keys let each activity drop out once it is garbage collected; the Integer value is only
     * a placeholder.
     */
    public static WeakHashMap<Activity, Integer> sActivities = new WeakHashMap<>();

    /**
     * Watching the same activity again just overwrites its entry, so it is still counted once.
     */
    public static synchronized void watch(Activity activity) {
        sActivities.put(activity, 0);
    }

    /**
     * Counts the watched activities that are still reachable, keyed by local class name.
     */
    public static synchronized Map<String, String> getAllNumOfActivities() {
        Map<String, String> map = new HashMap<>();
        // With nothing watched, the result is the single entry NoActivity=0 rather than an empty
        // map.
        if (sActivities.size() == 0) {
            map.put("NoActivity", "0");
            return map;
        }

        for (Activity activity : sActivities.keySet()) {
            if (activity == null) {
                continue;
            }
            String className = activity.getLocalClassName();
            String num = map.get(className);
            // Counts are kept as decimal strings; for example, finding a third instance of one
            // class turns "2" into "3".
            if (TextUtils.isEmpty(num)) {
                map.put(className, "1");
            } else {
                int count;
                try {
                    count = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    count = 1;
                }
                map.put(className, String.valueOf(count + 1));
            }
        }

        return map;
    }
}
