package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.FieldInfo;
import com.selrovel.idl.msgpacklite.MarshalMeta;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns the plain values that {@link MessageReader} reads into the declared types: numbers to the
 * number type, milliseconds to Date, bytes to String, lists to arrays and typed collections, maps to
 * typed maps, and a map from field id to value to a class with FieldId fields.
 */
public class Converter {

    public static Object[] batchCast(Type[] types, Object[] values) throws Exception {
        Object[] result = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            result[i] = castByType(types[i], values[i]);
        }
        return result;
    }

    public static Object castByType(Type type, Object value) throws Exception {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<Object> collection = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
                for (Object element : (Collection<?>) value) {
                    collection.add(castByType(args[0], element));
                }
                return collection;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<Object, Object> map = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put(castByType(args[0], entry.getKey()), castByType(args[1], entry.getValue()));
                }
                return map;
            }
            return castByType(raw, value);
        }
        if (type instanceof GenericArrayType) {
            return toArray(((GenericArrayType) type).getGenericComponentType(), value);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> clazz = (Class<?>) type;
        if (value == null) {
            return clazz.isPrimitive() ? defaultOf(clazz) : null;
        }
        if (clazz == Object.class) {
            return value;
        }
        if (clazz == String.class) {
            return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
        }
        if (clazz == byte[].class) {
            return value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : value;
        }
        if (clazz.isArray()) {
            return toArray(clazz.getComponentType(), value);
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        if (clazz == Date.class) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (clazz == int.class || clazz == Integer.class) return number.intValue();
            if (clazz == long.class || clazz == Long.class) return number.longValue();
            if (clazz == short.class || clazz == Short.class) return number.shortValue();
            if (clazz == byte.class || clazz == Byte.class) return number.byteValue();
            if (clazz == double.class || clazz == Double.class) return number.doubleValue();
            if (clazz == float.class || clazz == Float.class) return number.floatValue();
            if (clazz == BigInteger.class) return value instanceof BigInteger ? value : BigInteger.valueOf(number.longValue());
        }
        if (clazz == char.class || clazz == Character.class) {
            return value.toString().charAt(0);
        }
        if (clazz.isEnum()) {
            return enumOf(clazz, value.toString());
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        if (value instanceof Map) {
            return toObject(clazz, (Map<?, ?>) value);
        }
        throw new IllegalArgumentException("cannot cast " + value.getClass().getName() + " to " + clazz.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumOf(Class<?> clazz, String name) {
        return Enum.valueOf((Class) clazz, name);
    }

    private static Object toArray(Type componentType, Object value) throws Exception {
        List<?> list = (List<?>) value;
        Class<?> component = componentType instanceof Class ? (Class<?>) componentType
                : (Class<?>) ((ParameterizedType) componentType).getRawType();
        Object array = Array.newInstance(component, list.size());
        for (int i = 0; i < list.size(); i++) {
            Array.set(array, i, castByType(componentType, list.get(i)));
        }
        return array;
    }

    private static Object toObject(Class<?> clazz, Map<?, ?> values) throws Exception {
        Object object = clazz.getDeclaredConstructor().newInstance();
        for (FieldInfo fieldInfo : MarshalMeta.get(clazz).fields) {
            Object value = null;
            boolean present = false;
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                if (entry.getKey() instanceof Number && ((Number) entry.getKey()).intValue() == fieldInfo.fieldId) {
                    value = entry.getValue();
                    present = true;
                    break;
                }
            }
            if (present) {
                fieldInfo.field.setAccessible(true);
                fieldInfo.field.set(object, castByType(fieldInfo.genericType, value));
            }
        }
        return object;
    }

    private static Object defaultOf(Class<?> clazz) {
        if (clazz == boolean.class) return false;
        if (clazz == char.class) return '\0';
        if (clazz == long.class) return 0L;
        if (clazz == double.class) return 0d;
        if (clazz == float.class) return 0f;
        if (clazz == short.class) return (short) 0;
        if (clazz == byte.class) return (byte) 0;
        return 0;
    }
}
