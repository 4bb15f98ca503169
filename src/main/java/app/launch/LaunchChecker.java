package app.launch;

import android.content.SharedPreferences;

import app.util3.AppContext;

/**
 * Decides whether the intro guide belongs to this launch: only the first launch after install.
 */
public class LaunchChecker {

    public static final String PREFS = "LST_LAUNCH_CHECKER";
    public static final String KEY_GUIDE_SHOWN = "intro_guide_shown";

    /**
     * True once per install; the flag is stored before this returns, so later launches answer
     * false.
     */
    public static boolean shouldShowGuide() {
        SharedPreferences preferences = AppContext.getApplication().getSharedPreferences(PREFS, 0);
        if (preferences.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
        return true;
    }
}
