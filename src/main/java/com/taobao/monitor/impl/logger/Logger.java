package com.taobao.monitor.impl.logger;

/**
 * The APM's log switch.
 */
public class Logger {
    public static boolean debug;

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }
}
