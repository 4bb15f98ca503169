/*
 * Saves and loads strings in a private SharedPreferences file, but only in the main process as
 * judged by ProcessUtils.isMainProcess. In any other process saves are ignored and loads return
 * the default.
 */
package app.message.storage;

import android.content.Context;
import android.content.SharedPreferences;

import d.c.f.e0.messages.ProcessUtils;

public class CrossProcessPrefs {
    public static String storageName = "lst-message-center-sdk-cross-process-storage";

    public static void saveString(Context context, String key, String value) {
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes to disk synchronously before returning.
        edit.commit();
    }

    /**
     * The boolean default is returned in its string form, "true" or "false", both outside the main
     * process and when the key is missing.
     */
    public static String loadString(Context context, String key, boolean defaultValue) {
        if (!ProcessUtils.isMainProcess(context)) {
            return String.valueOf(defaultValue);
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, String.valueOf(defaultValue));
    }
}
