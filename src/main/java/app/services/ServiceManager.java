package app.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Services that hosted pages (the Flutter channel) reach by their interface: an implementation is
 * registered once under its interface and looked up by it.
 */
public class ServiceManager {

    public static ServiceManager instance = new ServiceManager();

    public final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager getInstance() {
        return instance;
    }

    public synchronized <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public synchronized <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
