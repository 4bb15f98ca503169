package com.taobao.message.kit.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of services that are set up late (after the SDK start). get() looks here first and
 * then at what GlobalContainer holds under the same keys; getWithoutInit() looks here only.
 */
public class DelayInitContainer {

    private static final DelayInitContainer INSTANCE = new DelayInitContainer();
    private final Map<String, Object> mServices = new ConcurrentHashMap<>();

    public static DelayInitContainer getInstance() {
        return INSTANCE;
    }

    public void register(Class<?> clazz, String identifier, String tag, Object service) {
        if (clazz != null && service != null) {
            mServices.put(GlobalContainer.key(clazz, identifier, tag), service);
        }
    }

    public <T> T get(Class<T> clazz) {
        return get(clazz, "", "");
    }

    public <T> T get(Class<T> clazz, String identifier, String tag) {
        T service = getWithoutInit(clazz, identifier, tag);
        return service != null ? service : GlobalContainer.getInstance().get(clazz, identifier, tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T getWithoutInit(Class<T> clazz, String identifier, String tag) {
        if (clazz == null) {
            return null;
        }
        return (T) mServices.get(GlobalContainer.key(clazz, identifier, tag));
    }
}
