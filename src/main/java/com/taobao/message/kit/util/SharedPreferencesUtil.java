package com.taobao.message.kit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the messaging kit: a default file, or a named one.
 */
public class SharedPreferencesUtil {

    public static final String DEFAULT_SP_NAME = "message_kit_sp";

    private static SharedPreferences sp(String name) {
        return Env.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void addStringSharedPreference(String key, String value) {
        addStringSharedPreference(DEFAULT_SP_NAME, key, value);
    }

    public static void addStringSharedPreference(String spName, String key, String value) {
        sp(spName).edit().putString(key, value).apply();
    }

    public static String getStringSharedPreference(String key) {
        return getStringSharedPreference(DEFAULT_SP_NAME, key, null);
    }

    public static String getStringSharedPreference(String spName, String key, String defaultValue) {
        return sp(spName).getString(key, defaultValue);
    }

    public static void addLongSharedPreference(String key, long value) {
        addLongSharedPreference(DEFAULT_SP_NAME, key, value);
    }

    public static void addLongSharedPreference(String spName, String key, long value) {
        sp(spName).edit().putLong(key, value).apply();
    }

    public static long getLongSharedPreference(String key) {
        return getLongSharedPreference(DEFAULT_SP_NAME, key, 0L);
    }

    public static long getLongSharedPreference(String key, long defaultValue) {
        return getLongSharedPreference(DEFAULT_SP_NAME, key, defaultValue);
    }

    public static long getLongSharedPreference(String spName, String key, long defaultValue) {
        return sp(spName).getLong(key, defaultValue);
    }

    public static void addBooleanSharedPreference(String key, boolean value) {
        addBooleanSharedPreference(DEFAULT_SP_NAME, key, value);
    }

    public static void addBooleanSharedPreference(String spName, String key, boolean value) {
        sp(spName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanSharedPreference(String key, boolean defaultValue) {
        return getBooleanSharedPreference(DEFAULT_SP_NAME, key, defaultValue);
    }

    public static boolean getBooleanSharedPreference(String spName, String key, boolean defaultValue) {
        return sp(spName).getBoolean(key, defaultValue);
    }

    public static void addIntSharedPreference(String key, int value) {
        sp(DEFAULT_SP_NAME).edit().putInt(key, value).apply();
    }

    public static int getIntSharedPreference(String key, int defaultValue) {
        return sp(DEFAULT_SP_NAME).getInt(key, defaultValue);
    }
}
