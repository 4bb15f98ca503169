/*
 * Static logging helpers that share one debug flag, which setDebug switches. Only e writes out on
 * every call, handing the module tag, the caller's tag and the joined message to TLog. The other
 * level methods, printThrowable and throwException do their work only while debug is on.
 */
package com.taobao.monitor.terminator.logger;

import com.taobao.tao.log.TLog;

public class Logger {
    public static final String TAG = "APMGodEyeLogger";
    public static boolean isDebug = false;

    public static void d(String tag, Object... msg) {
        if (isDebug) {
            String s = format2String(msg);
        }
    }

    public static void e(String tag, Object... msg) {
        String s = format2String(msg);
        TLog.loge(TAG,tag,s);
        if (isDebug()) {
            s = tag + ":" + s;
        }
    }

    /**
     * Joins the non-null arguments, each prefixed by "->"; e.g. ("a", null, 3) gives "->a->3", and
     * a null or empty array gives "".
     */
    public static String format2String(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg != null) {
                    sb.append("->" + msg.toString());
                }
            }
        }
        return sb.toString();
    }



    public static void i(String tag, Object... msg) {
        if (isDebug) {
            String s = format2String(msg);
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void printThrowable(Throwable throwable) {
        if (isDebug) {
            throwable.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * In debug mode wraps the throwable in a RuntimeException and throws it; otherwise returns
     * without doing anything.
     */
    public static void throwException(Throwable throwable){
        if (isDebug){
            throw new RuntimeException(throwable);
        }
    }

    public static void w(String tag, Object... msg) {
        if (isDebug) {
            String s = format2String(msg);
        }
    }
}
