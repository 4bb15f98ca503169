/*
 * Holds process-wide logging switches and a tag in static fields; Logger2 consults isEnabled
 * before its gated logging calls.
 */
package app.log;

public class LogConfig {

    public static String tag;

    public static boolean verbose;

    public static boolean enabled;

    public static boolean traceEnabled;

    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setTag(String tag) {
        LogConfig.tag = tag;
    }

    public static String getTag() {
        return tag;
    }
}
