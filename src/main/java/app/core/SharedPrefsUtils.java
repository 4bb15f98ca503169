/*
 * Static helpers that read or write one key in a SharedPreferences file named by the caller,
 * opened in mode 0 from the application context on every call. If the preferences object is null,
 * readers return null or the given default and writers do nothing. Reading a key stored with
 * another type throws, because none of these methods catches.
 */
package app.core;

import android.content.SharedPreferences;

import app.util3.AppContext;

public class SharedPrefsUtils {

    public static String getPrefString(String name, String key) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return null;
        }

        return preferences.getString(key, null);
    }


    /**
     * Returns null, not defaultV, if the preferences object is null; otherwise defaultV covers a
     * missing key.
     */
    public static String getPrefStringOr(String name, String key, String defaultV) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return null;
        }

        return preferences.getString(key, defaultV);
    }


    public static void putPrefString(String name, String key, String value) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return;
        }

        // Only string writes use commit, which writes synchronously and blocks the caller until
        // the write finishes; the boolean and long writers use apply.
        preferences.edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(String name, String key, boolean defaultValue) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getBoolean(key, defaultValue);
    }


    public static void putPrefBoolean(String name, String key, boolean value) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return;
        }

        preferences.edit().putBoolean(key, value).apply();
    }


    public static long getPrefLong(String name, String key, long defaultValue) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return defaultValue;
        }

        return preferences.getLong(key, defaultValue);
    }


    public static void putPrefLong(String name, String key, long value) {

        SharedPreferences preferences =
                AppContext.getApplication().getSharedPreferences(
                        name, 0);

        if (preferences == null) {
            return;
        }

        preferences.edit().putLong(key, value).apply();
    }

}
