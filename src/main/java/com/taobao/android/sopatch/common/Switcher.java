package com.taobao.android.sopatch.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SoPatch's remote switches (the "SoPatch" orange group), replaced as a whole on each update.
 */
public class Switcher {
    private static final Map<String, String> sSwitches = new ConcurrentHashMap<>();

    public static void update(Map<String, String> configs) {
        Map<String, String> fresh = new ConcurrentHashMap<>();
        if (configs != null) {
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    fresh.put(entry.getKey(), entry.getValue());
                }
            }
        }
        sSwitches.putAll(fresh);
        sSwitches.keySet().retainAll(fresh.keySet());
    }

    public static String value(String key) {
        return sSwitches.get(key);
    }
}
