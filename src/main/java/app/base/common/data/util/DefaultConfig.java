package app.base.common.data.util;

import android.content.Context;

/**
 * The app's built-in config values: a string resource named as the key, or null without one.
 */
public class DefaultConfig {

    public static String get(String key, Context context) {
        if (context == null || key == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
