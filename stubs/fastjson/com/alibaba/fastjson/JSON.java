// Stand-in for fastjson's com.alibaba.fastjson.JSON (Alibaba fastjson), over Gson: parse text into
// JSONObject/JSONArray trees or into beans and generic types, write any value as JSON text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class JSON {
    public static int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.mask;

    private static boolean bigDecimal(int featureValues, Feature... features) {
        boolean on = (featureValues & Feature.UseBigDecimal.mask) != 0;
        if (features != null) {
            for (Feature f : features) {
                on |= f == Feature.UseBigDecimal;
            }
        }
        return on;
    }

    public static Object parse(String text) {
        return Bridge.parse(text, true);
    }

    public static JSONObject parseObject(String text) {
        Object value = Bridge.parse(text, true);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return Bridge.cast(Bridge.parse(text, true), clazz);
    }

    public static <T> T parseObject(String text, Type type, Feature... features) {
        return Bridge.cast(Bridge.parse(text, true), type);
    }

    public static <T> T parseObject(String text, Class<T> clazz, int featureValues, Feature... features) {
        return Bridge.cast(Bridge.parse(text, bigDecimal(featureValues, features)), clazz);
    }

    public static <T> T parseObject(String text, Type type, int featureValues, Feature... features) {
        return Bridge.cast(Bridge.parse(text, bigDecimal(featureValues, features)), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return Bridge.cast(Bridge.parse(text, true), type.getType());
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        if (bytes == null) {
            return null;
        }
        return Bridge.cast(Bridge.parse(new String(bytes, StandardCharsets.UTF_8), true), type);
    }

    public static JSONArray parseArray(String text) {
        Object value = Bridge.parse(text, true);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>(array.size());
        for (Object o : array) {
            list.add(Bridge.<T>cast(o, clazz));
        }
        return list;
    }

    public static List<Object> parseArray(String text, Type[] types) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<Object> list = new ArrayList<Object>(types.length);
        for (int i = 0; i < types.length; i++) {
            list.add(i < array.size() ? Bridge.cast(array.get(i), types[i]) : null);
        }
        return list;
    }

    public static String toJSONString(Object object) {
        return Bridge.toText(object, false);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return Bridge.toText(object, prettyFormat);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return Bridge.toText(object, false, features);
    }

    public static byte[] toJSONBytes(Object object, SerializerFeature... features) {
        return Bridge.toText(object, false, features).getBytes(StandardCharsets.UTF_8);
    }

    public static Object toJSON(Object javaObject) {
        return Bridge.toTree(javaObject);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return Bridge.cast(json, clazz);
    }

    public String toJSONString() {
        return Bridge.toText(this, false);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return Bridge.cast(this, clazz);
    }

    public <T> T toJavaObject(Type type) {
        return Bridge.cast(this, type);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
