/*
 * Static logging helpers at debug, error, info, verbose and warning levels. Each overload taking a
 * Class returns early when msg is null or isDebug is false, otherwise forwards to the same-level
 * String-tag overload with the class's simple name as tag. The String-tag overloads have empty
 * bodies. getStackTraceString is the only method that reaches Android's Log.
 */
package com.taobao.message.zhouyi.databinding.anim;

import android.util.Log;

/**
 * Logging facade; output is currently disabled and messages are dropped.
 */
public class ALog {
    /**
     * Global switch read only by the Class-taking overloads; the String-tag overloads never check
     * it.
     */
    public static boolean isDebug = true;

    public static void d(Class<?> clazz, String msg) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        // Tag example: a call from OBListField.class logs under "OBListField", without the package
        // name.
        d(clazz.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable throwable) {
    }

    public static void e(Class<?> clazz, String msg) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        e(clazz.getSimpleName(), msg);
    }

    public static void e(String tag, String msg) {
    }

    public static void e(Class<?> clazz, String msg, Throwable throwable) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        e(clazz.getSimpleName(), msg,throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
    }

    /**
     * Delegates straight to Log.getStackTraceString, so it returns a trace regardless of isDebug.
     */
    public static String getStackTraceString(Exception e) {
        return Log.getStackTraceString(e);
    }

    public static void i(Class<?> clazz, String msg) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        i(clazz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable throwable) {
    }

    public static void v(Class<?> clazz, String msg) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        v(clazz.getSimpleName(), msg);
    }

    public static void v(String tag, String msg) {
    }

    public static void v(Class<?> clazz, String msg,Throwable throwable) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        v(clazz.getSimpleName(), msg,throwable);
    }

    public static void v(String tag, String msg, Throwable throwable) {
    }

    public static void w(Class<?> clazz, String msg) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        w(clazz.getSimpleName(), msg);
    }

    public static void w(String tag, String msg) {
    }

    /**
     * Takes a throwable with no message and has no Class-taking counterpart.
     */
    public static void w(String tag, Throwable throwable) {
    }

    public static void w(String tag, String msg, Throwable throwable) {
    }

    public static void w(Class<?> clazz, String msg, Throwable throwable) {
        if (msg == null || !ALog.isDebug) {
            return;
        }
        w(clazz.getSimpleName(), msg,throwable);
    }

}
