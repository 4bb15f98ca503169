package com.taobao.monitor.terminator.utils;

import java.lang.reflect.Field;

/**
 * Reads fields by name along a chain: wrap an object (or a class, for its static fields), get a
 * field, get a field of that, and so on; toObject gives the value reached.
 */
public class ObjectInvoker {

    private final Object target;
    private final Class<?> type;

    private ObjectInvoker(Object target, Class<?> type) {
        this.target = target;
        this.type = type;
    }

    public static ObjectInvoker wrap(Object object) {
        if (object instanceof Class) {
            return new ObjectInvoker(null, (Class<?>) object);
        }
        return new ObjectInvoker(object, object == null ? null : object.getClass());
    }

    /** The named field of the wrapped object (searched up its class chain). */
    public ObjectInvoker get(String name) throws NoSuchFieldException, IllegalAccessException {
        if (type == null) {
            throw new NoSuchFieldException(name);
        }
        Class<?> c = type;
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return wrap(f.get(target));
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    public Object toObject() {
        return target != null ? target : type;
    }
}
