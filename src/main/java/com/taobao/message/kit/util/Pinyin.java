package com.taobao.message.kit.util;

/**
 * Character classes used when checking names.
 */
public class Pinyin {

    /** A CJK unified ideograph. */
    public static boolean isChiness(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static boolean isNumeric(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
