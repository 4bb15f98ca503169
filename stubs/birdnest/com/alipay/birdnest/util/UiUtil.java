package com.alipay.birdnest.util;

/**
 * Stand-in for BirdNest's UiUtil: the keyboard type code of a template's keyboard name.
 */
public class UiUtil {

    public static final int KEYBOARD_DEFAULT = 0;
    public static final int KEYBOARD_NUM = 1;
    public static final int KEYBOARD_MONEY = 2;
    public static final int KEYBOARD_IDCARD = 3;

    public static int getKeyboardType(String name) {
        if ("num".equalsIgnoreCase(name) || "number".equalsIgnoreCase(name)) {
            return KEYBOARD_NUM;
        }
        if ("money".equalsIgnoreCase(name)) {
            return KEYBOARD_MONEY;
        }
        if ("idcard".equalsIgnoreCase(name)) {
            return KEYBOARD_IDCARD;
        }
        return KEYBOARD_DEFAULT;
    }
}
