// Stand-in for the Taobao sign-in SDK (com.taobao.login4android.config): sign-in switches kept in memory; a value not set gives the default.
package com.taobao.login4android.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginSwitch {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    public static String getConfig(String key, String defaultValue) {
        String v = key == null ? null : values.get(key);
        return v == null ? defaultValue : v;
    }

    public static void setConfig(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
