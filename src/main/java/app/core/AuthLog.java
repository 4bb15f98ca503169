package app.core;

import android.util.Log;

/**
 * Log of the privacy-permission bridge.
 */
public class AuthLog {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
