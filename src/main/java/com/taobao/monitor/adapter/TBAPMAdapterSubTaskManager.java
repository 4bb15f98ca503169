package com.taobao.monitor.adapter;

import android.os.SystemClock;

import com.taobao.monitor.impl.logger.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times named sub tasks of a page (a search, a load) from start to end.
 */
public class TBAPMAdapterSubTaskManager {

    private static final Map<String, Long> started = new ConcurrentHashMap<>();

    public static void onStartTask(String name) {
        if (name != null) {
            started.put(name, SystemClock.uptimeMillis());
        }
    }

    /**
     * A task that was not started is ignored.
     */
    public static void onEndTask(String name) {
        Long start = name == null ? null : started.remove(name);
        if (start != null) {
            long duration = SystemClock.uptimeMillis() - start;
            Logger.i("TBAPMAdapterSubTaskManager", name, " took ", duration, "ms");
        }
    }
}
