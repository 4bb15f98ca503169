/*
 * A plain null check; the type argument has no effect on the result.
 */
package app.permission.util;

/**
 * object utils
 */

public class ObjectUtils {

    public static boolean isNull(Object o, String type) {
        return o == null;
    }
}
