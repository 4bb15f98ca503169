package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

/**
 * Expression package helpers.
 */
public class ExpressionUtils {

    /**
     * Whether this build can roam expression packages (the expression cloud). Roaming runs through
     * the roam center (oldwangxin.roam), which this build does not have, so it cannot.
     */
    public static boolean isSupportRoam() {
        return false;
    }
}
