// Stand-in for shared.runtime.probe.stable.prefs.SwitchPrefs (the stable probe's local switch
// store): boolean switches kept in the app's "stable_probe_switch" preferences, in memory until
// the application is set.
package shared.runtime.probe.stable.prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.AppContext;

public class SwitchPrefs {
    private static final String NAME = "stable_probe_switch";
    private static final Map<String, Boolean> MEMORY = new ConcurrentHashMap<String, Boolean>();

    private static SharedPreferences prefs() {
        Application app = AppContext.getApplication();
        return app == null ? null : app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences p = prefs();
        if (p != null) {
            return p.getBoolean(key, defaultValue);
        }
        Boolean v = MEMORY.get(key);
        return v == null ? defaultValue : v;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        } else {
            MEMORY.put(key, value);
        }
    }
}
