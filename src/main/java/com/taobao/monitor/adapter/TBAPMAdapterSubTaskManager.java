package com.taobao.monitor.adapter;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the named sub tasks of the launch: start and end times in milliseconds since boot.
 */
public class TBAPMAdapterSubTaskManager {
    public static final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    public static final Map<String, Long> durations = new ConcurrentHashMap<>();

    public static void onStartTask(String name) {
        startTimes.put(name, SystemClock.uptimeMillis());
    }

    /**
     * A task that was never started has no duration.
     */
    public static void onEndTask(String name) {
        Long start = startTimes.remove(name);
        if (start != null) {
            long duration = SystemClock.uptimeMillis() - start;
            durations.put(name, duration);
        }
    }
}
