package com.taobao.monitor.impl.logger;

import android.util.Log;

/**
 * The APM's log: debug lines are printed only in debug mode.
 */
public class Logger {

    private static volatile boolean debug = false;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void i(String tag, Object... messages) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            for (Object message : messages) {
                sb.append(message);
            }
            Log.i(tag, sb.toString());
        }
    }
}
