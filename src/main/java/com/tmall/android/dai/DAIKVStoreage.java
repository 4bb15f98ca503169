package com.tmall.android.dai;

import android.content.Context;
import android.content.SharedPreferences;

import com.tmall.android.dai.internal.SdkContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value store that models and the host share, one space per business: stored values are kept
 * in preferences, memory values only while the process lives. A memory value hides a stored one.
 */
public class DAIKVStoreage {

    private static final Map<String, String> memory = new ConcurrentHashMap<>();

    private static SharedPreferences prefs(String biz) {
        return SdkContext.getInstance().getContext().getSharedPreferences("dai_kv_" + biz, Context.MODE_PRIVATE);
    }

    public static boolean put(String biz, String key, String value) {
        return prefs(biz).edit().putString(key, value).commit();
    }

    public static void putToMemory(String biz, String key, String value) {
        memory.put(biz + "\u0001" + key, value);
    }

    public static String getValue(String biz, String key) {
        String value = memory.get(biz + "\u0001" + key);
        if (value != null) {
            return value;
        }
        return prefs(biz).getString(key, null);
    }
}
