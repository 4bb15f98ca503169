/*
 * Registry of instances keyed first by class and then by a name string, kept in a two-level
 * concurrent map. The outer map is created in costlyIdempotentOperation, which must run before
 * get, register or unregister touch mMap.
 */
package com.taobao.message.eventengine;

import com.taobao.message.kit.core.BaseLazySingleInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseContainer extends BaseLazySingleInstance<BaseContainer> {

    public final static String TAG = "BaseContainer";
    public byte[] lock = new byte[0];
    public Map<Class, Map<String, Object>> mMap;

    @Override
    public BaseContainer costlyIdempotentOperation() {
        mMap = new ConcurrentHashMap<>(16);
        return this;
    }

    /**
     * Returns null when nothing is registered for the class or the name. The cast is unchecked, so
     * a wrong type only fails later, where the caller uses the result.
     */
    public <T> T get(Class<T> clazz, String singleAbility) {
        Map<String, Object> clazzMap = mMap.get(clazz);
        if (clazzMap != null) {
            try {
                return (T) clazzMap.get(singleAbility);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public byte[] getLock() {
        return lock;
    }

    public <T> void register(Class<? super T> clazz, String singleAbility, T tinstance) {
        Map<String, Object> clazzMap;
        // The lock covers only the get-or-create of the inner map, so two threads registering the
        // first instance of a class share one map. The put runs outside it because the inner map
        // is concurrent; a repeated name replaces the earlier instance.
        synchronized (lock) {
            clazzMap = mMap.get(clazz);
            if (clazzMap == null) {
                clazzMap = new ConcurrentHashMap<>(2);
                mMap.put(clazz, clazzMap);
            }
        }
        clazzMap.put(singleAbility, tinstance);
    }

    public void unregister(Class clazz, String singleAbility) {
        Map<String, Object> clazzMap = mMap.get(clazz);
        if (clazzMap != null) {
            clazzMap.remove(singleAbility);
        }
    }


}
