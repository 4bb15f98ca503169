package daldefen.core.util.log;

/**
 * The loaded-class check's progress log (info, warnings, errors), written to the Android log
 * under the given tag.
 */
public class Log2 {
    /** Nothing is written until logging is switched on. */
    public static volatile boolean enabled;

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }
}
