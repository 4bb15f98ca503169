package com.taobao.message.kit.permission;

import android.os.Build;

/**
 * Detects Xiaomi's MIUI system.
 */
public class Miui {
    public static boolean rom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
