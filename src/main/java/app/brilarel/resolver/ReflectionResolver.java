/*
 * Fallback resolver that reads a named property from any object by reflection. It tries a public
 * getX method, then isX, then a method called exactly name, then a public field called name. Found
 * members are kept in LRU caches shared by all subclasses. Misses are also remembered, so a class
 * without the member is not searched again. A failure while invoking a member gives null instead
 * of an exception.
 */
package app.brilarel.resolver;

import androidx.collection.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionResolver implements Resolver {

    public static final LruCache<String, Method> methodCache = new LruCache<>(64);
    public static final LruCache<String, String> missingMethodCache = new LruCache<>(16);

    public static final LruCache<String, Field> fieldCache = new LruCache<>(32);
    public static final LruCache<String, String> missingFieldCache = new LruCache<>(16);

    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return true;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        /**
         * 优先从method缓存中查找；
         */
        String cacheKey = clazz.getName() + "[]" + name;
        // Cached members are tried before any lookup, methods before fields.
        Method method = methodCache.get(cacheKey);
        if (method != null) {
            try {
                return method.invoke(target);
            } catch (Exception e) {
                return null;
            }
        }
        /**
         * 优先从Field中缓存中查找；
         */
        Field field = fieldCache.get(cacheKey);
        if (field != null) {
            try {
                return field.get(target);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * 只尝试调用一次；
         */
        if ("" != missingMethodCache.get(cacheKey)) {
            try {
                /**
                 * 优先查找get方法；
                 */
                method = clazz.getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                methodCache.put(cacheKey, method);
                Object object = method.invoke(target);
                return object;
            } catch (NoSuchMethodException e) {
                /**
                 * 尝试查找is获取bool值的方法；
                 */
                try {
                    method = clazz.getMethod("is" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                    method.setAccessible(true);
                    methodCache.put(cacheKey, method);
                    return method.invoke(target);
                } catch (NoSuchMethodException ignored) {

                } catch (Exception e1) {
                    return null;
                }

                /**
                 * 尝试查找属性名方法；
                 */
                try {
                    // The plain-name method is cached and invoked; if it is missing, the lookup
                    // continues to the field check.
                    method = clazz.getMethod(name);
                    method.setAccessible(true);
                    methodCache.put(cacheKey, method);
                    return method.invoke(target);
                } catch (NoSuchMethodException e1) {
                    // A class is marked as missing the method only after all three method forms
                    // are absent; the field check then runs.
                    missingMethodCache.put(cacheKey, "");
                } catch (Exception e2) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * 尝试调用属性字段
         */
        if ("" != missingFieldCache.get(cacheKey)) {
            try {
                // getField finds only public fields, declared or inherited, just as getMethod
                // finds only public methods.
                field = clazz.getField(name);
                field.setAccessible(true);
                fieldCache.put(cacheKey, field);
                Object object = field.get(target);
                return object;
            } catch (NoSuchFieldException e) {
                missingFieldCache.put(cacheKey, "");
            } catch (Exception e1) {
                return null;
            }
        }


        return null;
    }
}
