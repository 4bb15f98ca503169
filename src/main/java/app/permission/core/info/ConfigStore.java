/*
 * Persists one configuration string in a private SharedPreferences file under a single key and
 * reads it back as a JSONObject. All access goes through the shared instance. Each operation does
 * nothing or returns null when AppInfo2 has no context yet. loadConfig returns null for a missing,
 * empty or unparseable value alike.
 */
package app.permission.core.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * store config
 */

public class ConfigStore {

    public static final class Holder {
        public static ConfigStore instance = new ConfigStore();
    }

    public static ConfigStore getInstance() {
        return Holder.instance;
    }

    public synchronized void saveConfig(String newConfig) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // apply writes to disk in the background, but the in-memory preferences hold the new
            // value at once, so a following loadConfig reads it.
            preferences.edit().putString("permission_config", newConfig).apply();
        }
    }

    public void clearConfig() {
        synchronized (ConfigStore.class) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                // This clears the whole preferences file, not only the config key; this class
                // writes no other key there.
                preferences.edit().clear().apply();
            }
        }
    }

    public final SharedPreferences getPreferences() {
        Context context = AppInfo2.getContext();
        if (context != null) {
            return context.getSharedPreferences("permission_config", Context.MODE_PRIVATE);
        }

        return null;
    }

    public synchronized JSONObject loadConfig() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String configString = preferences.getString("permission_config", null);
            if (TextUtils.isEmpty(configString)) {
                return null;
            }
            JSONObject config;
            try {
                // When parsing fails, the exception is caught below and the method falls through
                // to return null.
                config = new JSONObject(configString);
                return config;
            } catch (JSONException e) {
                e.printStackTrace();
                String message = "Could not parse malformed JSON: \"" + configString + "\"";
            }
        }
        return null;
    }
}
