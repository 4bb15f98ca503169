package com.taobao.message.container.common.custom.appfrm;

import androidx.databinding.ObservableMap;

/**
 * One change of an ObservableMap: the map and the key that changed (null when it was cleared).
 */
public class MapChangedEvent<K, V> {
    public ObservableMap<K, V> map;
    public Object key;

    public MapChangedEvent(ObservableMap<K, V> map, Object key) {
        this.map = map;
        this.key = key;
    }

    public ObservableMap<K, V> getMap() {
        return map;
    }

    @SuppressWarnings("unchecked")
    public K getKey() {
        return (K) key;
    }
}
