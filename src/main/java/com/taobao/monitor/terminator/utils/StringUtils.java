package com.taobao.monitor.terminator.utils;

/**
 * Null-safe strings for record keys.
 */
public class StringUtils {

    public static String safeString(String s) {
        return s == null ? "" : s;
    }
}
