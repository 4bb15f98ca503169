package app.bridge.ipc.utils;

import com.taobao.aranger.core.wrapper.MethodWrapper;
import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.core.wrapper.ServiceWrapper;
import com.taobao.aranger.core.wrapper.TypeWrapper;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves the classes and methods that a call names on the serving side, by class name.
 */
public class EventRemoveRequest {
    public static final EventRemoveRequest INSTANCE = new EventRemoveRequest();
    public static final Map<String, Class<?>> PRIMITIVES = new HashMap<>();

    static {
        for (Class<?> c : new Class<?>[]{boolean.class, byte.class, char.class, short.class,
                int.class, long.class, float.class, double.class, void.class}) {
            PRIMITIVES.put(c.getName(), c);
        }
    }

    public final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();

    public static EventRemoveRequest getInstance() {
        return INSTANCE;
    }

    public Class<?> loadClass(String name) throws IPCException {
        Class<?> clazz = PRIMITIVES.get(name);
        if (clazz == null) {
            clazz = classes.get(name);
        }
        if (clazz == null) {
            try {
                clazz = Class.forName(name, true, EventRemoveRequest.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IPCException(16, "can't find class " + name);
            }
            classes.put(name, clazz);
        }
        return clazz;
    }

    public Class<?> getServiceClass(ServiceWrapper serviceWrapper) throws IPCException {
        return loadClass(serviceWrapper.getName());
    }

    public Class<?>[] getParameterTypes(ParameterWrapper[] wrappers) throws IPCException {
        if (wrappers == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            TypeWrapper type = wrappers[i].getType();
            if (type != null) {
                types[i] = loadClass(type.getName());
            } else {
                // No declared type: the value's own class.
                Object data = wrappers[i].getData();
                types[i] = data == null ? Object.class : data.getClass();
            }
        }
        return types;
    }

    public Method getMethod(Class<?> clazz, MethodWrapper methodWrapper, ParameterWrapper[] wrappers) throws IPCException {
        return TypeWrapperFactory.getMethod(clazz, methodWrapper.getName(), getParameterTypes(wrappers));
    }
}
