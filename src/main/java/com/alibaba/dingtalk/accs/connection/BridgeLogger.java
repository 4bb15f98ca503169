/*
 * Static log front end that filters messages by a numeric level, formats them and hands them to a
 * pluggable Logger. A message is dropped when sLevel is above its threshold: debug needs 1 or
 * less, info 2 or less, warn 3 or less and error 4 or less.
 */
package com.alibaba.dingtalk.accs.connection;

import com.alibaba.dingtalk.accs.Logger;

public class BridgeLogger {

    public static Logger sLogger;

    /**
     * With the default of 2, debug output is suppressed while info, warn and error pass.
     */
    public static int sLevel = 2;

    public static void d(String tag, String format, Object... args) {
        if (sLevel > 1) {
            return ;
        }
        // Without arguments the format string is used verbatim, so a literal percent sign in it is
        // not parsed as a conversion.
        String content = format;
        if (null != args && args.length > 0) {
            content = String.format(format, args);
        }
        // Formatting has already run even when no Logger is set; the text is then discarded.
        if (null != sLogger) {
            sLogger.d(tag, content);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (sLevel > 2) {
            return ;
        }
        String content = format;
        if (null != args && args.length > 0) {
            content = String.format(format, args);
        }
        if (null != sLogger) {
            sLogger.i(tag, content);
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (sLevel > 3) {
            return ;
        }
        String content = format;
        if (null != args && args.length > 0) {
            content = String.format(format, args);
        }
        if (null != sLogger) {
            sLogger.w(tag, content);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (sLevel > 4) {
            return ;
        }
        String content = format;
        if (null != args && args.length > 0) {
            content = String.format(format, args);
        }
        if (null != sLogger) {
            sLogger.e(tag, content);
        }
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void setLogger (Logger logger) {
        sLogger = logger;
    }
}
