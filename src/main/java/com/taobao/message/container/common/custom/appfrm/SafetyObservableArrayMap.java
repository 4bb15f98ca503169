package com.taobao.message.container.common.custom.appfrm;

import androidx.databinding.ObservableArrayMap;

/**
 * An ObservableArrayMap whose changes may come from several threads: each change is made under
 * the map's lock.
 */
public class SafetyObservableArrayMap<K, V> extends ObservableArrayMap<K, V> {

    @Override
    public synchronized V put(K k, V v) {
        return super.put(k, v);
    }

    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V removeAt(int index) {
        return super.removeAt(index);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
