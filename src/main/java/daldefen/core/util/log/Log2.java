package daldefen.core.util.log;

/**
 * The loaded-class check's progress log (info, warnings, errors), written to the Android log
 * under the given tag.
 */
public class Log2 {
    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
