/*
 * Keeps the Android-style logging call surface while writing nothing. The String-tag overloads
 * ignore their arguments, and the Class overloads only read the class name when sDebug is on and
 * text is non-null. getStackTraceString is the one method that returns real data.
 */
package com.taobao.apm.monitor;

/**
 * Logging facade whose output is disabled; only the debug flag is kept.
 */
public class Log {
    /**
     * Off by default; changed through setDebug or by assigning the public field directly.
     */
    public static boolean sDebug;

    public static void d(String tag, String text) {
    }

    public static void e(String tag, String text) {
    }

    public static void i(String tag, String text) {
    }

    public static void v(String tag, String text) {
    }

    public static void w(String tag, String text) {
    }

    /**
     * The flag and null checks run first, so a null clazz throws only when sDebug is true and text
     * is non-null.
     */
    public static void d(Class<?> clazz, String text) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    public static void e(Class<?> clazz, String text) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    /**
     * Delegates to the platform Log helper, so the formatted trace is returned even while sDebug
     * is false.
     */
    public static String getStackTraceString(Exception e) {
        return android.util.Log.getStackTraceString(e);
    }

    public static void i(Class<?> clazz, String text) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    public static void v(Class<?> clazz, String text) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    public static void w(Class<?> clazz, String text) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    public static void d(String tag, String text, Throwable tr) {
    }

    public static void e(String tag, String text, Throwable tr) {
    }

    public static void i(String tag, String text, Throwable tr) {
    }

    public static void v(String tag, String text, Throwable tr) {
    }

    public static void w(String tag, String text, Throwable tr) {
    }

    public static void w(String tag, Throwable tr) {
    }

    public static void e(Class<?> clazz, String text, Throwable tr) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    public static void v(Class<?> clazz, String text, Throwable tr) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }

    /**
     * Affects only the Class-based overloads; the String-tag ones never read the flag.
     */
    public static void setDebug(boolean debug) {
        Log.sDebug = debug;
    }

    public static void w(Class<?> clazz, String text, Throwable tr) {
        if (sDebug && text != null) {
            clazz.getSimpleName();
        }
    }
}
