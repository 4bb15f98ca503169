package app.service3;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 功能：
 * 1. 服务的注册与检索。
 * 2. 异步执行服务的初始化，不阻塞主线程。
 */
public class ServiceManager {

    public Map<String, Service2> services;

    public static ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    /**
     * Looks a service up by canonical class name, and runs its lazy init before returning it.
     */
    public static <T extends Service2> T get(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Service2 service = instance.services.get(clazz.getCanonicalName());
        if (service != null) {
            service.lazyInit();
        }
        return (T)service;
    }

    public static void initAll(final Context context, final ServiceConfig config) {
        // All services are initialised on a new background thread, in registration order, so this
        // returns at once. A copy taken under the register lock is iterated, so a later register
        // or getOrCreate cannot change the map while the background thread walks it.
        List<Service2> registered;
        synchronized (instance) {
            registered = new ArrayList<>(instance.services.values());
        }
        Observable.from(registered).observeOn(Schedulers.newThread()).subscribe(new Action1<Service2>() {
            @Override
            public void call(Service2 service) {
                // A failing service is caught here, so it does not stop the rest from being
                // initialised.
                try {
                    String begin = "init -> " + service.getClass().getCanonicalName();
                    service.init(context, config);
                    // Only LazyService subclasses get lazyInit here, and other services wait for
                    // their first get call.
                    if (service instanceof LazyService) {
                        service.lazyInit();
                    }
                    String end = "inited -> " + service.getClass().getCanonicalName();
                } catch (Exception e) {
                    String error = "failed to init service " + service.getClass().getCanonicalName();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {

            }
        });
    }

    public ServiceManager () {
        services = new LinkedHashMap<>(8);
    }

    /**
     * A null service is ignored, and a second register for the same class replaces the first.
     */
    public synchronized void register(Class<? extends Service2> clazz, Service2 service) {
        if (service == null) {
            return;
        }
        services.put(clazz.getCanonicalName(), service);
    }

    /**
     * Never returns null for a non-null class, since an unregistered one gets a stub proxy whose
     * every method returns null, or zero or false for a primitive return type.
     */
    public static <T extends Service2> T getOrCreate(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Service2 service = instance.services.get(clazz.getCanonicalName());
        if (service != null) {
            service.lazyInit();
        } else {
            // 未注册的服务以空实现的代理代替，所有方法返回null或基本类型的默认值
            service = (Service2) Proxy.newProxyInstance(
                    clazz.getClassLoader(),
                    new Class[] { clazz, Service2.class },
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            return defaultValue(method.getReturnType());
                        }
                    }
            );
            // The proxy is cached under the register lock, so a later register for the same
            // class replaces it.
            synchronized (instance) {
                instance.services.put(clazz.getCanonicalName(), service);
            }
        }
        return (T)service;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
