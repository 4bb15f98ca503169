package com.taobao.message.kit.util;

/**
 * Debug-only log of values: writes the tag's values only when the kit runs in debug.
 */
public class LocalLog {
    public static void d(String tag, Object... values) {
        if (Env.isDebug()) {
            MessageLog.d(tag, values);
        }
    }
}
