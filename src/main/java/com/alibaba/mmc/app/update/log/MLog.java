/*
 * Routes tagged info and error logs to TLog when its adapter class is present. Each tag is
 * prefixed with tagPrefix, and arguments are flattened into key:value pairs. The TLog log level
 * decides which calls pass.
 */
package com.alibaba.mmc.app.update.log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class MLog {
    public static String tagPrefix = "REX.";

    /**
     * 检查Tlog组件是否存在
     */
    public static volatile boolean tlogAvailable = true;

    static {
        // Probed once at class load. A missing class switches every later call to the non-TLog
        // branch.
        try {
            Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
        } catch (ClassNotFoundException ignored) {
            tlogAvailable = false;
        }
    }

    /**
     * Without TLog, every level is loggable. Otherwise the level name from TLog is compared by
     * enum order. If that name cannot be read or matched, L stays as the base, so only L passes.
     * Example: TLog level W lets E through (4 ≥ 3) but not I (2).
     */
    public static boolean isLoggable(Level logLevel) {
        boolean isLoggable = true;

        if (tlogAvailable) {
            Level baseLevel = Level.L;
            try {
                baseLevel = Level.valueOf(AdapterForTLog.getLogLevel());
            } catch (Exception ignored) { //通过异常处理确保logLevel一定有值

            }
            isLoggable = logLevel.ordinal() >= baseLevel.ordinal();
        }

        return isLoggable;
    }

    public static void logInfo(String tag, String message, Object... args) {
        if (isLoggable(Level.I)) {
            if (tlogAvailable) {
                AdapterForTLog.logi(MLog.withPrefix(tag), formatMessage(message, args));
            } else {
                String logMsg = MLog.withPrefix(tag);
                String outputMsg = formatMessage(message, args);
            }
        }
    }

    public static void logError(String tag, String message, Object... args) {
        if (isLoggable(Level.E)) {
            if (tlogAvailable) {
                AdapterForTLog.loge(MLog.withPrefix(tag), formatMessage(message, args));
            } else {
                String logMsg = MLog.withPrefix(tag);
                String outputMsg = formatMessage(message, args);
            }
        }
    }

    public static String pairToString(Object key, Object value) {
        StringBuilder builder = new StringBuilder();

        // Null keys and values print as empty, so (null, 5) gives ":5".
        builder.append(key == null ? "" : key);
        builder.append(":");
        builder.append(value == null ? "" : value);
        return builder.toString();
    }

    /**
     * 增加前缀标识
     *
     * @param tag 原始tag
     * @return 加工后的tag
     */
    public static String withPrefix(String tag) {
        return tagPrefix + tag;
    }

    /**
     * Args are read as key, value pairs, and a trailing odd one is appended alone. Example:
     * message "start" with args ("id", 7, "x") gives " start id:7 x". Each part, including the
     * first, gets a leading space.
     */
    public static String formatMessage(String message, Object... args) {
        if (message == null && args == null) {
            return "";
        }

        StringBuilder msgBuilder = new StringBuilder();

        if (message != null) {
            msgBuilder.append(" ");
            msgBuilder.append(message);
        }

        if (args != null) {
            int i = 0;
            while (i + 1 < args.length) {
                msgBuilder.append(" ");
                msgBuilder.append(pairToString(args[i], args[i + 1]));
                i = i + 2;
            }

            if (i == args.length - 1) {
                msgBuilder.append(" ");
                msgBuilder.append(args[i]);
            }
        }

        return msgBuilder.toString();
    }

    public enum Level {
        V,
        D,
        I,
        W,
        E,
        L
    }
}
