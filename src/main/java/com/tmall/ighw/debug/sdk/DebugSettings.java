package com.tmall.ighw.debug.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Debug settings of the app, kept in its own preferences file; set tells the settings resolver's
 * listeners.
 */
public class DebugSettings {

    static final String PREFS = "ighw_debug_settings";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The setting's value, or the default when it is not set. */
    public static String get(Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        return prefs(context).getString(key, defaultValue);
    }

    /** Sets (or with null, removes) a setting. */
    public static void set(Context context, String key, String value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
