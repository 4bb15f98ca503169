/*
 * Keeps services keyed by their class in one process-wide instance, made through a nested holder
 * class, and looks them up by type.
 */
package service.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {


    public static final ServiceRegistry getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static final ServiceRegistry INSTANCE = new ServiceRegistry();

        public static ServiceRegistry getInstance() {
            return INSTANCE;
        }
    }

    public Map<Class, Object> services;

    public ServiceRegistry() {
        // ConcurrentHashMap allows lookups from any thread, but it throws NullPointerException for
        // a null key.
        this.services = new ConcurrentHashMap<>(5);
    }

    /**
     * Returns the service stored under exactly this class key, cast unchecked to T, or null when
     * none is stored; a service stored under another key, such as a subtype, is not found.
     */
    public <T> T getService(Class<T> cls) {
        Object service = services.get(cls);
        if (service != null) {
            return (T) service;
        }
        return null;
    }

}
