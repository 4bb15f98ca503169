// Stand-in for the UC web view SDK (com.uc.webview.export) over android.webkit: calls a method by name, swallowing any failure.
package com.uc.webview.export.internal.utility;

import java.lang.reflect.Method;

public class ReflectionUtil {
    public static Object invokeNoThrow(Object target, String methodName, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(methodName, types);
            return m.invoke(target, args);
        } catch (Throwable t) {
            return null;
        }
    }
}
