package probe.runtime.library.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppContext;

/**
 * Times saved per key, kept in the app's preferences so they outlive the process.
 */
public class TimestampStore {

    public static final String PREFS = "stable_probe_timestamps";

    public static long getTime(String key, long defaultTime) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultTime : prefs.getLong(key, defaultTime);
    }

    public static void saveTime(String key, long time) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
