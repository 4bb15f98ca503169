/*
 * Remembers the last dispatch time for each event name, caching values in memory and persisting
 * them to a shared preference file keyed by event name. A name with nothing stored reads as 0.
 * Both methods are synchronized because the cache is a plain HashMap.
 */
package com.taobao.message.eventengine.core;

import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class DispatcherHistory {

    public static final String SP_PERF_NAME = "mpm_event_dispatch";

    public Map<String, Long> mCache = new HashMap<>(4);

    private void tryLoadCache(String eventName) {
        if (!mCache.containsKey(eventName)) {
            mCache.put(eventName, SharedPreferencesUtil.getLongSharedPreference(SP_PERF_NAME, eventName, 0L));
        }
    }

    public synchronized long getDispatchTime(String eventName) {
        tryLoadCache(eventName);
        return mCache.get(eventName);
    }

    public synchronized void saveDispatchTime(String eventName, long dispatchTime) {
        tryLoadCache(eventName);
        // Only moves forward: with 1000 stored, saving 900 is ignored, while 1500 is cached and
        // persisted.
        if (dispatchTime > mCache.get(eventName).longValue()) {
            mCache.put(eventName, dispatchTime);
            SharedPreferencesUtil.addLongSharedPreference(SP_PERF_NAME, eventName, dispatchTime);
        }
    }


}
