/*
 * Static logging helpers share one mutable debug flag, which starts as true. Error messages always
 * go to TLog under the fixed tag, whatever the flag says. Stack-trace printing and rethrowing
 * happen only while the flag is on.
 */
package com.taobao.android.sopatch.logger;

import com.taobao.tao.log.TLog;

public class Logger {
    public static final String TAG = "SoPatchLogger";
    public static boolean isDebug = true;

    public static void setDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void d(String tag, Object... objs) {
        if (isDebug) {
            String msg = tag + ":" + format2String(objs);
        }
    }

    public static void i(String tag, Object... objs) {
        if (isDebug) {
            String msg = tag + ":" + format2String(objs);
        }
    }

    public static void w(String tag, Object... objs) {
        if (isDebug) {
            String msg = tag + ":" + format2String(objs);
        }
    }

    /**
     * Runs whatever the debug flag says; any Throwable from TLog is swallowed, so logging an error
     * can never throw to the caller.
     */
    public static void e(String tag, Object... objs) {
        String msg = format2String(objs);
        String debugMsg = tag + ":" + msg;

        try {
            TLog.loge(TAG, msg);
        } catch (Throwable ignore) {

        }
    }

    public static void printThrowable(Throwable throwable) {
        if (isDebug) {
            throwable.printStackTrace();
            String msg = throwable.getMessage();
            if (msg != null) {
            }
        }
    }

    /**
     * In debug mode this wraps and throws the throwable; otherwise it returns quietly and the
     * caller carries on.
     */
    public static void throwException(Throwable throwable) {
        if (isDebug) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Skips null elements and prefixes each remaining one with "->", so ("a", null, 3) gives
     * "->a->3"; a null array gives "".
     */
    public static String format2String(Object... objs) {
        if (objs != null) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objs) {
                if (obj != null) {
                    builder.append("->");
                    builder.append(obj.toString());
                }
            }
            return builder.toString();
        }
        return "";
    }
}
