// Stand-in for fastjson's com.alibaba.fastjson.JSONArray (Alibaba fastjson): a List<Object> with
// typed getters by index; nested objects and arrays are JSONObject/JSONArray.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public class JSONArray extends JSON implements List<Object>, Cloneable, RandomAccess, Serializable {
    private final List<Object> list;

    public JSONArray() {
        list = new ArrayList<Object>();
    }

    public JSONArray(int initialCapacity) {
        list = new ArrayList<Object>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        this.list = list == null ? new ArrayList<Object>() : list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof JSONArray ? list.equals(((JSONArray) o).list) : list.equals(o));
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    public JSONObject getJSONObject(int index) {
        Object value = list.get(index);
        JSONObject object = Bridge.castToObject(value);
        if (object != value && !(value instanceof String)) {
            list.set(index, object);
        }
        return object;
    }

    public JSONArray getJSONArray(int index) {
        Object value = list.get(index);
        JSONArray array = Bridge.castToArray(value);
        if (array != value && !(value instanceof String)) {
            list.set(index, array);
        }
        return array;
    }

    public String getString(int index) {
        Object value = list.get(index);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(int index) {
        return Bridge.castToInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer value = Bridge.castToInt(list.get(index));
        return value == null ? 0 : value;
    }

    public Long getLong(int index) {
        return Bridge.castToLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long value = Bridge.castToLong(list.get(index));
        return value == null ? 0L : value;
    }

    public Boolean getBoolean(int index) {
        return Bridge.castToBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean value = Bridge.castToBoolean(list.get(index));
        return value != null && value;
    }

    public Double getDouble(int index) {
        return Bridge.castToDouble(list.get(index));
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return Bridge.cast(list.get(index), clazz);
    }

    public <T> T getObject(int index, Type type) {
        return Bridge.cast(list.get(index), type);
    }
}
