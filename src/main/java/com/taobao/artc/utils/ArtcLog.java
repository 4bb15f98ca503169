package com.taobao.artc.utils;

import android.util.Log;

import com.taobao.artc.api.IArtcLogHandle;

/**
 * The RTC library's log: a message and any further parts (key, value, ... or a throwable) joined
 * into one line under the tag. The native engine's lines come in through onArtcLog and go to the
 * app's log handle when one is registered, else to the Android log.
 */
public class ArtcLog {
    private static final String NATIVE_TAG = "ArtcNative";
    private static volatile IArtcLogHandle logHandle;

    public static void setArtcLogCallbackHandle(IArtcLogHandle handle) {
        logHandle = handle;
    }

    /** A line of the native engine at an android.util.Log priority. */
    public static void onArtcLog(int level, String message) {
        IArtcLogHandle h = logHandle;
        if (h != null) {
            h.onLog(message);
        } else {
            Log.println(level, NATIVE_TAG, String.valueOf(message));
        }
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }
}
