package com.alipay.mobile.common.rpc;

import android.content.Context;

import com.alipay.mobile.framework.service.common.impl.MpaasDefaultConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for mPaaS's RpcFactory. There is no RPC gateway here: a proxy's call goes to the
 * service registered for its interface (a run or test registers one with {@link #register}) and
 * fails with RpcException NETWORK_UNAVAILABLE when none is.
 */
public class RpcFactory {
    public static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public final MpaasDefaultConfig config;
    public Context context;
    public final Map<Object, RpcInvokeContext> invokeContexts = new WeakHashMap<>();

    public RpcFactory(MpaasDefaultConfig config) {
        this.config = config;
    }

    public static <T> void register(Class<T> facade, T service) {
        if (service == null) {
            SERVICES.remove(facade);
        } else {
            SERVICES.put(facade, service);
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(final Class<T> facade) {
        T proxy = (T) Proxy.newProxyInstance(facade.getClassLoader(), new Class[]{facade}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object service = SERVICES.get(facade);
                if (service == null) {
                    throw new RpcException(RpcException.NETWORK_UNAVAILABLE, "no gateway for " + facade.getName());
                }
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
        synchronized (invokeContexts) {
            invokeContexts.put(proxy, new RpcInvokeContext());
        }
        return proxy;
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        synchronized (invokeContexts) {
            RpcInvokeContext context = invokeContexts.get(proxy);
            if (context == null) {
                context = new RpcInvokeContext();
                invokeContexts.put(proxy, context);
            }
            return context;
        }
    }
}
