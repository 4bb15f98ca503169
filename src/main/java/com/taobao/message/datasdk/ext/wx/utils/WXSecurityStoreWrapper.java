package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the WX tokens and their expiry times (per account type) in the app's private storage.
 */
public class WXSecurityStoreWrapper {

    private static final String FILE = "wx_security_store";

    private static SharedPreferences preferences() {
        return SysUtil.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /** 0 when nothing is stored. */
    public static long getLong(String key) {
        return preferences().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
