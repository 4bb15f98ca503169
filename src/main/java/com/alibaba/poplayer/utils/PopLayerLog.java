package com.alibaba.poplayer.utils;

import android.util.Log;

/**
 * Log of the pop layer. Messages are format strings; the "Track" forms also name the
 * tracking group and the popup uuid they belong to.
 */
public class PopLayerLog {
    public static final String TAG = "EvneLor";

    /** The host app's logger; when one is registered the log goes there instead of android.util.Log. */
    public interface ILogAdapter {
        void Logi(String tag, String message);

        void Loge(String tag, String message);
    }

    public static ILogAdapter sLogAdapter;

    public static void Logi(String format, Object... args) {
        info(format(format, args));
    }

    public static void Loge(String message) {
        error(message);
    }

    public static void LogiTrack(String group, String uuid, String format, Object... args) {
        info("[" + group + "][" + uuid + "] " + format(format, args));
    }

    public static void LogeTrack(String group, String uuid, String format, Object... args) {
        error("[" + group + "][" + uuid + "] " + format(format, args));
    }

    public static void dealException(String message, Throwable e) {
        if (sLogAdapter != null) {
            sLogAdapter.Loge(TAG, message + "\n" + Log.getStackTraceString(e));
        } else {
            Log.e(TAG, message, e);
        }
    }

    private static void info(String message) {
        if (sLogAdapter != null) {
            sLogAdapter.Logi(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    private static void error(String message) {
        if (sLogAdapter != null) {
            sLogAdapter.Loge(TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Throwable e) {
            return format;
        }
    }
}
