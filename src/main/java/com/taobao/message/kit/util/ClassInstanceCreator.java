package com.taobao.message.kit.util;

/**
 * Creates objects of a class by its no-argument constructor; null when that fails.
 */
public class ClassInstanceCreator {
    public static Object getInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            MessageLog.e("ClassInstanceCreator", "create " + clazz + " failed", e);
            return null;
        }
    }
}
