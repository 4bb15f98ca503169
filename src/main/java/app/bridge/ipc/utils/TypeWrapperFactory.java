package app.bridge.ipc.utils;

import com.taobao.aranger.core.wrapper.ParameterWrapper;
import com.taobao.aranger.core.wrapper.TypeWrapper;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Types of calls: the wrapper of a class, the id of a method (its name with its parameter
 * types) and the constructor or method that a call names.
 */
public class TypeWrapperFactory {
    public static TypeWrapper fromClass(Class<?> clazz) {
        return new TypeWrapper(clazz.getName());
    }

    /** "name(type1,type2)". */
    public static String getMethodId(String name, ParameterWrapper[] wrappers) {
        StringBuilder id = new StringBuilder(name).append('(');
        if (wrappers != null) {
            for (int i = 0; i < wrappers.length; i++) {
                if (i > 0) {
                    id.append(',');
                }
                TypeWrapper type = wrappers[i].getType();
                id.append(type == null ? "" : type.getName());
            }
        }
        return id.append(')').toString();
    }

    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>[] parameterTypes) throws IPCException {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (Exception e) {
            throw new IPCException(18, e);
        }
    }

    /** A method of the class or of a super class, of any visibility. */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws IPCException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IPCException(17, "can't find method " + name + " of class " + clazz.getName());
        }
    }
}
