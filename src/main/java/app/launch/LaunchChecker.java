package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppContext;

/**
 * Tells whether the intro guide is due: only on the app's first start. The flag is kept in
 * preferences and set by the first ask, so the guide shows once per install.
 */
public class LaunchChecker {

    public static final String SP_NAME = "LST_CHECK_LAUNCH_UTIL";
    public static final String KEY_GUIDE_SHOWN = "LST_INTRO_GUIDE_SHOWN";

    public static boolean shouldShowGuide() {
        SharedPreferences preferences = AppContext.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
        return true;
    }
}
