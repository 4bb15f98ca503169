package com.ali.money.shield.mssdk.util;

import java.io.Closeable;

/**
 * Stream helpers of the security SDK.
 */
public class IoUtils {

    /** Closes a stream or reader, ignoring null and any error on close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
