package com.tmall.android.dai.internal.util;

/**
 * Null-safe string helpers.
 */
public final class StringUtil {

    public static String makeSafe(String s) {
        return s == null ? "" : s;
    }

    public static String replace(String s, String target, String replacement) {
        if (s == null || target == null || target.isEmpty()) {
            return s;
        }
        return s.replace(target, replacement == null ? "" : replacement);
    }
}
