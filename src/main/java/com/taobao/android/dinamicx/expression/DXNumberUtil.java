package com.taobao.android.dinamicx.expression;

/**
 * Number checks shared by the expression functions.
 */
public class DXNumberUtil {

    /** True for the floating point types. */
    public static boolean isFloatPointNum(Object o) {
        return o instanceof Double || o instanceof Float;
    }

    /** True when a number string has a fractional part (a decimal point). */
    public static boolean hasDigit(String s) {
        return s != null && s.indexOf('.') >= 0;
    }
}
