package com.taobao.android.dinamicx.template.utils;

/**
 * The 64-bit id of a widget, parser or handler name, as templates reference them.
 */
public class DXHashUtil {

    public static long hash(String name) {
        if (name == null) {
            return 0;
        }
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < name.length(); i++) {
            h ^= name.charAt(i);
            h *= 0x100000001b3L;
        }
        return h;
    }
}
