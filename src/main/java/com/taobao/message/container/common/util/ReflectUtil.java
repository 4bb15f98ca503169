package com.taobao.message.container.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Builds a component's props from JSON and writes JSON values into props by field name.
 */
public final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    /**
     * Parses {@code json} into the props class of the component: the first type argument of its
     * nearest generic superclass. Returns null when that type is not a class or the JSON is empty
     * and the class has no public no-argument constructor.
     */
    public static Object getPropsByGeneric(String json, Object component) {
        if (component == null) {
            return null;
        }
        Class<?> propsClass = findPropsClass(component.getClass());
        if (propsClass == null) {
            return null;
        }
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(json, propsClass);
        }
        try {
            return propsClass.newInstance();
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
            return null;
        }
    }

    private static Class<?> findPropsClass(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public static void writeFields(Object target, JSONObject values) {
        if (target == null || values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            writeField(target, entry.getKey(), entry.getValue(), true);
        }
    }

    /**
     * Writes {@code value}, converted to the field's type, into the field {@code name} of
     * {@code target} or of its superclasses; with {@code force} a non-public field is written too.
     */
    public static boolean writeField(Object target, String name, Object value, boolean force) {
        if (target == null || TextUtils.isEmpty(name)) {
            return false;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    return false;
                }
                if (!Modifier.isPublic(field.getModifiers())) {
                    if (!force) {
                        return false;
                    }
                    field.setAccessible(true);
                }
                field.set(target, convert(value, field));
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
                return false;
            }
        }
        return false;
    }

    private static Object convert(Object value, Field field) {
        if (value == null) {
            return null;
        }
        Class<?> type = field.getType();
        if (type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        String text = value instanceof String && !type.isPrimitive() && !Number.class.isAssignableFrom(type)
                && type != Boolean.class ? (String) value : JSON.toJSONString(value);
        return JSON.parseObject(text, field.getGenericType());
    }
}
