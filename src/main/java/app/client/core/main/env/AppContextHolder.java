package app.client.core.main.env;

import android.content.Context;

import app.util3.AppContext;

/**
 * The app's environment as the SDK set-ups read it.
 */
public class AppContextHolder {

    /**
     * The channel the app was set up with (AppContext.setChannel); the context is not needed for it.
     */
    public static String resolveChannel(Context context) {
        return AppContext.getChannel();
    }
}
