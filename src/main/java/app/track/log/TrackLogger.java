package app.track.log;

import android.util.Log;

import app.track.config.TrackConfig;

/**
 * The view tracker's log: written to the Android log under one tag, only while
 * TrackConfig.debugEnabled is on; exceptions are always written.
 */
public class TrackLogger {
    public static final String TAG = "ViewTracker";

    public static void log(String message) {
        if (TrackConfig.debugEnabled) {
            Log.i(TAG, message);
        }
    }

    public static void debug(String message) {
        if (TrackConfig.debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void logException(Exception e) {
        Log.e(TAG, "view tracker error", e);
    }
}
