package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The init parts of the messaging SDK (such as each channel's {@link MessageChannelInitializer}),
 * registered by type, account identifier and channel.
 */
public class SdkInitContainer {

    public static SdkInitContainer instance;

    public final Map<String, Object> services = new ConcurrentHashMap<>();

    public static SdkInitContainer getInstance() {
        if (instance == null) {
            synchronized (SdkInitContainer.class) {
                if (instance == null) {
                    instance = new SdkInitContainer();
                }
            }
        }
        return instance;
    }

    private static String key(Class<?> clazz, String identifier, String namespace) {
        return clazz.getName() + "#" + identifier + "#" + namespace;
    }

    public <T> void register(Class<T> clazz, String identifier, String namespace, T service) {
        services.put(key(clazz, identifier, namespace), service);
    }

    public <T> T get(Class<T> clazz, String identifier, String namespace) {
        return clazz.cast(services.get(key(clazz, identifier, namespace)));
    }
}
