package app.core.base.support.ui;

import android.content.Context;

import app.util3.AppContext;

/**
 * The application context under the name the UI code imports.
 */
public class AppContextProvider {

    public static Context getAppContext() {
        return AppContext.getApplication();
    }
}
