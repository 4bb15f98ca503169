package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.NotifyEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Turns calls on an interface into NotifyEvents sent to the subscribed component: the method name
 * gives the event name (method2Event), the first argument its object and the rest its data.
 * Calls made before a component subscribes are kept and sent when it does.
 */
public abstract class RemoteInterfaceProxy<C extends AbsComponent, I> {

    public C mComponent;
    public List<NotifyEvent<?>> mPending = new ArrayList<>();

    public abstract String method2Event(String method);

    public synchronized Disposable subscribe(C component) {
        this.mComponent = component;
        List<NotifyEvent<?>> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (NotifyEvent<?> event : pending) {
            component.onReceive(event);
        }
        return Disposables.fromAction(() -> {
            synchronized (RemoteInterfaceProxy.this) {
                if (mComponent == component) {
                    mComponent = null;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public I newProxy(Class<I> targetInterface) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return RemoteInterfaceProxy.this.toString();
                    }
                }
                String name = method2Event(method.getName());
                if (name != null) {
                    NotifyEvent<Object> event = new NotifyEvent<>(name, args == null || args.length == 0 ? null : args[0]);
                    if (args != null && args.length > 1) {
                        event.data = new java.util.HashMap<>();
                        for (int i = 1; i < args.length; i++) {
                            event.data.put("arg" + i, args[i]);
                        }
                    }
                    synchronized (RemoteInterfaceProxy.this) {
                        if (mComponent != null) {
                            mComponent.onReceive(event);
                        } else {
                            mPending.add(event);
                        }
                    }
                }
                return defaultValue(method.getReturnType());
            }
        };
        return (I) Proxy.newProxyInstance(targetInterface.getClassLoader(), new Class[]{targetInterface}, handler);
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
