// Stand-in for fastjson's com.alibaba.fastjson.JSONObject (Alibaba fastjson): a Map<String,Object>
// (insertion-ordered) with typed getters that cast values the way fastjson does; nested objects and
// arrays are JSONObject/JSONArray. Text in and out goes through JSON.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(int initialCapacity) {
        map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    public JSONObject(boolean ordered) {
        this();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof JSONObject ? map.equals(((JSONObject) o).map) : map.equals(o));
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        JSONObject object = Bridge.castToObject(value);
        if (object != value && !(value instanceof String)) {
            map.put(key, object);
        }
        return object;
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        JSONArray array = Bridge.castToArray(value);
        if (array != value && !(value instanceof String)) {
            map.put(key, array);
        }
        return array;
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        return Bridge.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = Bridge.castToInt(map.get(key));
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return Bridge.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = Bridge.castToLong(map.get(key));
        return value == null ? 0L : value;
    }

    public Boolean getBoolean(String key) {
        return Bridge.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = Bridge.castToBoolean(map.get(key));
        return value != null && value;
    }

    public Double getDouble(String key) {
        return Bridge.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = Bridge.castToDouble(map.get(key));
        return value == null ? 0D : value;
    }

    public Float getFloat(String key) {
        Double value = Bridge.castToDouble(map.get(key));
        return value == null ? null : value.floatValue();
    }

    public float getFloatValue(String key) {
        Double value = Bridge.castToDouble(map.get(key));
        return value == null ? 0F : value.floatValue();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return Bridge.cast(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return Bridge.cast(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return Bridge.cast(map.get(key), typeReference.getType());
    }
}
