package com.taobao.message.kit.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publish/subscribe by event type. A subscriber's public one-argument methods named onEvent
 * (posting thread), onEventMainThread (main thread), onEventBackgroundThread and onEventAsync
 * (background) receive every posted event whose class is the parameter's type or a subtype.
 */
public class EventBus {

    private static volatile EventBus sDefault;

    private final Map<Object, List<Method>> mSubscribers = new ConcurrentHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                methods.add(method);
            }
        }
        if (methods.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass() + " has no public onEvent methods");
        }
        mSubscribers.put(subscriber, new CopyOnWriteArrayList<>(methods));
    }

    public boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
            final Object subscriber = entry.getKey();
            for (final Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                String name = method.getName();
                if ("onEventMainThread".equals(name) && Looper.myLooper() != Looper.getMainLooper()) {
                    mMainHandler.post(() -> invoke(subscriber, method, event));
                } else if ("onEventBackgroundThread".equals(name) || "onEventAsync".equals(name)) {
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            invoke(subscriber, method, event);
                        }
                    });
                } else {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("Invoking " + method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException("Cannot access " + method, e);
        }
    }
}
