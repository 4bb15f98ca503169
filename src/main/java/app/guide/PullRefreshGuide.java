package app.guide;

import android.content.Context;
import android.content.SharedPreferences;

import app.util3.AppContext;

/**
 * The home page's pull-to-refresh guide (a hand moving down): shown once, after the home page's
 * own guide has completed.
 */
public class PullRefreshGuide {

    public static final String KEY = "LST_PULL_REFRESH_GUIDE_SHOWN";

    /**
     * True the first time it is asked, when the guide is due; the flag is stored, so later calls
     * give false.
     */
    public static boolean subscribeRefresh() {
        SharedPreferences preferences = AppContext.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY, true).commit();
        return true;
    }
}
