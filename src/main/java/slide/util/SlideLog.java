/*
 * Static logging front end that prefixes each tag with "NSlide." and flattens the message and its
 * key/value arguments into one string for the TLog adapter. A single volatile flag gates all
 * output, and it turns on only once the adapter class is found.
 */
package slide.util;

import com.taobao.tlog.adapter.AdapterForTLog;

public class SlideLog {

    public static volatile boolean enabled = false;


    /**
     * Enabling loads the adapter class first; if that throws, the flag keeps its old value, so
     * logging cannot turn on without the adapter. Disabling skips the lookup and always takes
     * effect.
     */
    public static void setEnabled(boolean enabled) {
        try {
            if (enabled) {
                Class.forName("com.taobao.tlog.adapter.AdapterForTLog");
            }
            SlideLog.enabled = enabled;
        } catch (Throwable e) {
            //ignore
        }

    }


    /**
     * As in every method below, the tag and message are built before the flag is checked, so
     * arguments are formatted even while logging is off.
     */
    public static void warnWithThrowable(String type, String msg, Throwable e, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.logw(type, msg, e);
        }
    }

    public static void info(String type, String msg, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.logi(type, msg);

        }
    }

    public static void verbose(String type, String msg, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.logv(type, msg);
        }
    }

    public static void warn(String type, String msg, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.logw(type, msg);
        }
    }

    public static void debug(String type, String msg, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.logd(type, msg);
        }
    }

    public static void error(String type, String msg, Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.loge(type, msg);
        }
    }

    public static void errorWithThrowable(String type, String msg, Throwable throwable,
                                          Object... args) {
        type = prefixTag(type);
        msg = formatMessage(msg, args);
        if (enabled) {
            AdapterForTLog.loge(type, msg, throwable);
        }
    }

    /**
     * A null key or value prints as empty, e.g. (null, 5) gives ":5".
     */
    public static String formatPair(Object key, Object value) {
        return (key == null ? "" : key) + ":" + (value == null ? "" : value);
    }


    public static String prefixTag(String tag) {
        return "NSlide." + tag;
    }

    /**
     * Example: msg "run" with args ("k", 1, "x") gives " run k:1 x", each part with a leading
     * space. Null msg with null args gives "". A call with no varargs passes an empty array, not
     * null.
     */
    public static String formatMessage(String msg, Object... args) {
        if (msg == null && args == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (msg != null) {
            sb.append(" ").append(msg);
        }


        if (args != null) {
            int i = 0;
            // args are consumed as key/value pairs; a trailing odd one is appended alone
            for (; i + 1 < args.length; ) {
                sb.append(" ").append(formatPair(args[i++], args[i++]));
            }

            // True only when the argument count is odd, which leaves the last one unpaired.
            if (i == args.length - 1) {
                sb.append(" ").append(args[i]);
            }
        }

        return sb.toString();
    }

}
