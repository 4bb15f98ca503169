package log.sls;

import android.util.Log;

/**
 * Where the log client reports its own problems: the Android log under one tag.
 */
public class TargetRegistry {
    public static final String TAG = "SlsLogClient";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
