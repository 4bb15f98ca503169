package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service registry of the messaging kit: an object is registered for a type, an account identifier
 * and a tag (channel or data source) and looked up by the same three.
 */
public class GlobalContainer {

    private static final GlobalContainer INSTANCE = new GlobalContainer();
    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public static GlobalContainer getInstance() {
        return INSTANCE;
    }

    protected static String key(Class<?> clazz, String identifier, String tag) {
        return clazz.getName() + "|" + (identifier == null ? "" : identifier) + "|" + (tag == null ? "" : tag);
    }

    public void register(Class<?> clazz, Object service) {
        register(clazz, "", "", service);
    }

    public void register(Class<?> clazz, String identifier, String tag, Object service) {
        if (clazz == null || service == null) {
            return;
        }
        mServices.put(key(clazz, identifier, tag), service);
    }

    public void unregister(Class<?> clazz) {
        unregister(clazz, "", "");
    }

    public void unregister(Class<?> clazz, String identifier, String tag) {
        if (clazz != null) {
            mServices.remove(key(clazz, identifier, tag));
        }
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, "", "");
    }

    public <T> T get(Class<T> clazz, String identifier) {
        return get(clazz, identifier, "");
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz, String identifier, String tag) {
        if (clazz == null) {
            return null;
        }
        return (T) mServices.get(key(clazz, identifier, tag));
    }
}
