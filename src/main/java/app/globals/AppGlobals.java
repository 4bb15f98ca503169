package app.globals;

import android.content.Context;

import app.holder.AppHolder;

/**
 * The application context for code that reads it as a global; taken from AppHolder when this
 * class is first used (after the application has set itself up).
 */
public class AppGlobals {
    public static Context context = AppHolder.getApplication();
}
