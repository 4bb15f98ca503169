package util.tracking;

/**
 * Usage tracking hooks; both methods do nothing.
 */
public class UsageTracker {

    /**
     * values is a varargs array, so callers may pass none.
     */
    public static void track(String name, String... values) {
    }

    public static void flush() {
    }
}
