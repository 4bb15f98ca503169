package app.common.foundation.ui;

import android.content.Context;

import app.util3.AppContext;

/**
 * The application context for views that have none of their own at hand.
 */
public class AppContextHolder {

    public static Context getContext() {
        return AppContext.getApplication();
    }
}
