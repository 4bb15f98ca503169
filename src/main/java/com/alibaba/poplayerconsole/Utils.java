/*
 * Unwraps a weak reference, yielding null if the reference is null or cleared.
 */
package com.alibaba.poplayerconsole;

import java.lang.ref.WeakReference;

public class Utils {
    public Utils() {
        super();
    }

    public static <T> T getObjectFromWeak(WeakReference<T> reference) {
        return reference == null ? null : reference.get();
    }
}
