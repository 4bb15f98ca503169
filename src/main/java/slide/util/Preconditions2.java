/*
 * Static guards that throw IllegalArgumentException on a false condition or an empty or null
 * string, and NullPointerException on a null object, so the caller stops before going on.
 */
package slide.util;

import android.text.TextUtils;

public final class Preconditions2 {

    /**
     * Messages pass through String.valueOf, so a null message becomes the text "null" and does not
     * raise a second error.
     */
    public static void checkArgument(boolean expression, Object errorMsg) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMsg));
        }
    }

    public static <T> void checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }

    public static <T> void checkNotNull(T obj, Object errorMsg) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(errorMsg));
        }
    }

    public static void checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotEmpty(String value, Object errorMsg) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(errorMsg));
        }
    }
}
