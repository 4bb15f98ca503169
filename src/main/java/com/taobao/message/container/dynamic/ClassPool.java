/*
 * Caches loaded Class objects by class name for the whole process in a static ConcurrentHashMap,
 * so concurrent get and put need no locking. The single instance comes from a holder class.
 * BaseAsyncFactory.loadClassAsync asks get first and loads through serviceHub only on a miss.
 */
package com.taobao.message.container.dynamic;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局共享的ClassPool
 */
public class ClassPool {

    /**
     * key: className
     */
    public static final ConcurrentHashMap<String, Class> mClassByName = new ConcurrentHashMap<>();

    public static ClassPool instance() {
        return ClassPool.SingletonHolder.instance;
    }

    private ClassPool() {
    }

    public Class get(String name) {
        // A null or empty name yields null, which callers treat the same as a miss.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return mClassByName.get(name);
    }

    /**
     * preload names, context won't store
     * @param context
     * @param names
     */
    public void preload(Context context, String... names) {
        for (String name : names) {
            BaseAsyncFactory.loadClassAsync(context, name, "servicehub");
        }
    }

    public void put(String name, Class clazz) {
        // Empty names are ignored; a null clazz makes ConcurrentHashMap throw
        // NullPointerException.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mClassByName.put(name, clazz);
    }

    public void removeAll() {
        // The map is static, so this empties the cache for every caller.
        mClassByName.clear();
    }

    /**
     * The JVM initialises this holder on the first instance() call and only once, even when calls
     * overlap.
     */
    public static class SingletonHolder {
        public static ClassPool instance = new ClassPool();
    }
}
