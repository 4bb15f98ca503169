// Stand-in for the UT analytics SDK (com.alibaba.analytics.utils): string helpers.
package com.alibaba.analytics.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
