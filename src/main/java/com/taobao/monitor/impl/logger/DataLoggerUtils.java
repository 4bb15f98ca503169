package com.taobao.monitor.impl.logger;

/**
 * The APM's data log: lines go to its Logger (printed in debug mode only).
 */
public class DataLoggerUtils {

    public static void log(String tag, Object... messages) {
        Logger.i(tag, messages);
    }
}
