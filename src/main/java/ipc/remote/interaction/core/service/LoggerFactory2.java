package ipc.remote.interaction.core.service;

import com.taobao.process.interaction.annotation.DefaultImpl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the one instance of each core service: the one registered for its class, otherwise
 * the class named by its DefaultImpl annotation, otherwise the class itself when it is concrete.
 */
public class LoggerFactory2 {
    public static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public static <T> T get(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                DefaultImpl defaultImpl = clazz.getAnnotation(DefaultImpl.class);
                Class<?> implClass = defaultImpl != null ? Class.forName(defaultImpl.value()) : clazz;
                Object created = implClass.newInstance();
                service = services.putIfAbsent(clazz, created);
                if (service == null) {
                    service = created;
                }
            } catch (Exception e) {
                throw new IllegalStateException("no implementation of " + clazz.getName(), e);
            }
        }
        return clazz.cast(service);
    }
}
