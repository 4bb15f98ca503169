package com.alibaba.poplayer.utils;

import android.util.Log;

/**
 * Log of the pop layer. Messages are format strings; the "Track" forms also name the
 * tracking group and the popup uuid they belong to.
 */
public class PopLayerLog {
    public static final String TAG = "EvneLor";

    public static void Logi(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void Loge(String message) {
        Log.e(TAG, message);
    }

    public static void LogiTrack(String group, String uuid, String format, Object... args) {
        Log.i(TAG, "[" + group + "][" + uuid + "] " + format(format, args));
    }

    public static void LogeTrack(String group, String uuid, String format, Object... args) {
        Log.e(TAG, "[" + group + "][" + uuid + "] " + format(format, args));
    }

    public static void dealException(String message, Throwable e) {
        Log.e(TAG, message, e);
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
