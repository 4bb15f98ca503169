package app.util3;

/**
 * Null-safe string checks.
 */
public class StringUtils2 {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * False when either argument is null.
     */
    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
