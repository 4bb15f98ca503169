// Stand-in for the ATM debug settings SDK (com.tmall.ighw.debug.sdk.DebugSettings): debug settings kept in the app's
// preferences ("ighw_debug_settings"); put (for runs and tests) stores a value and tells the listeners registered
// for its key through SettingsResolver.
package com.tmall.ighw.debug.sdk;

import android.content.Context;

public class DebugSettings {

    static final String PREFS = "ighw_debug_settings";

    public static String get(Context context, String key, String defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        SettingsResolver.getInstance().notifyChanged(key, value);
    }
}
