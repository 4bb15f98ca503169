/*
 * Wraps Java reflection: lookups by parameter classes go through findMethod, which caches declared
 * methods made accessible, and invokeWithArgs calls them on an instance, or with a null target for
 * static methods. findMethodByTypeNames instead scans public methods, inherited ones included, and
 * compares parameter type names as strings. defaultValueOf gives a fallback value for a return
 * type.
 */
package ipc.util;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectionUtils {
    public static final Map<String, Method> methodCache = new ConcurrentHashMap<String, Method>();

    /**
     * Gives false for boolean and Boolean, null for void, and the Integer 0 for any other
     * primitive or Number subclass, including long and double; any other type gives null.
     */
    public static Object defaultValueOf(Class<?> retType) {
        if (retType == boolean.class || retType == Boolean.class) {
            return false;
        }
        if (retType == void.class) {
            return null;
        }
        if (retType.isPrimitive() || Number.class.isAssignableFrom(retType)) {
            return 0;
        }
        return null;
    }

    public static Object invokeMethod(Object bean, String methodName) throws Exception {
        Class beanClass = bean.getClass();
        return invokeWithArgs(beanClass, bean, methodName, null, null);
    }

    public static Object invokeStaticMethod(String className, String methodName) throws Exception {
        Class beanClass = Class.forName(className);
        return invokeWithArgs(beanClass, null, methodName, null, null);
    }

    public static Object invokeWithArgs(Class beanClass, Object bean, String methodName, Class[] paramTypes, Object[] args) throws Exception {
        Method method = findMethod(beanClass, methodName, paramTypes);
        // Null args means a call with no arguments; a null bean is only valid for static methods.
        if (args == null) {
            return method.invoke(bean);
        }
        return method.invoke(bean, args);
    }

    public static Method findMethod(Class<?> classType, String methodName, Class[] paramTypes) throws NoSuchMethodException {
        // The cache key is the class name, a dot and the method name, plus the parameter types
        // when any are given. For example, class a.Foo, method bar and types int and String trace
        // to "a.Foo.bar" and then "(int,java.lang.String," with the last comma swapped for ")",
        // giving "a.Foo.bar(int,java.lang.String)".
        String cacheName = classType.getName().concat(".").concat(methodName);
        if (paramTypes != null && paramTypes.length > 0) {
            String paramString = "(";
            for (Class paramType : paramTypes) {
                paramString = paramString.concat(paramType.getName()).concat(",");
            }
            paramString = paramString.substring(0, paramString.length() - 1).concat(")");
            cacheName = cacheName.concat(paramString);
        }
        Method method = null;

        try {
            if (methodCache.containsKey(cacheName)) {
                method = methodCache.get(cacheName);
            }
        } catch (Throwable e) {

        }

        if (method == null) {
            // getDeclaredMethod finds only methods declared on this exact class, not inherited
            // ones, and throws NoSuchMethodException when none matches; only successful lookups
            // are cached.
            method = paramTypes == null ? classType.getDeclaredMethod(methodName) : classType.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            methodCache.put(cacheName, method);
        }
        return method;
    }

    /**
     * Returns the first public method with a matching name and parameter count whose type names,
     * such as "int" or "java.lang.String", all match; returns null when none does.
     */
    public static Method findMethodByTypeNames(Class beanClass, String methodName, String[] paramTypes) {
        Method[] methods = beanClass.getMethods();
        Method targetMethod = null;
        for (Method method : methods) {
            if (!method.getName().equals(methodName)) {
                continue;
            }
            int len = paramTypes != null ? paramTypes.length : 0;
            Class<?>[] clazzArray = method.getParameterTypes();
            if(clazzArray.length != len){
                continue;
            }
            if (!paramTypesMatch(method.getParameterTypes(), paramTypes)) {
                continue;
            }
            targetMethod = method;
            break;
        }
        return targetMethod;
    }

    public static boolean paramTypesMatch(Class<?>[] clazzArray, String[] paramTypes) {
        boolean matched = true;
        for (int i = 0; i < clazzArray.length; i++) {
            String typeStr = paramTypes != null ? paramTypes[i] : null;
            if (!TextUtils.equals(clazzArray[i].getName(), typeStr)) {
                matched = false;
                break;
            }
        }
        return matched;
    }
}
