package com.taobao.android.behavix.internal;

public class Util {

    /** The number in the string; the default for null or text that is no number. */
    public static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
