/*
 * Creates an adapter by reading a class name from the Columbus meta-data under the given key,
 * loading it with this class's loader and calling its no-argument constructor. Any failure, such
 * as a missing entry, an unknown class or a throwing constructor, is logged and yields null.
 */
package com.alipay.mobile.columbus.common;

import com.alipay.mobile.columbus.ColumbusService;

public class ReflectUtil {
    public static final String TAG = "[Questionnaire]" + "ReflectUtil";

    public static <T> T newInstance(String key) {
        try {
            String value = ColumbusService.getInstance().getMetaDataString(key);
            Class clazz = ReflectUtil.class.getClassLoader().loadClass(value);
            return (T) clazz.newInstance();
        } catch (Throwable throwable) {
            LogUtil.warn(TAG, throwable);
        }
        return null;
    }
}
