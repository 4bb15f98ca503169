/*
 * Loads a class by name through this class's loader and calls its no-argument constructor,
 * returning null on any Throwable.
 */
package com.alipay.mobile.columbus.util;

/**
 * 反射工具类
 */
public class ReflectUtil {
    public static final String TAG = "[Questionnaire]ReflectUtil";

    /**
     * 创建类实例，失败时返回null
     */
    public static <T> T newInstance(String className) {
        try {
            return (T)ReflectUtil.class.getClassLoader().loadClass(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

}
