package com.taobao.message.kit.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named cache of one group: at most maxSize entries, the least recently used dropped first.
 * Entries older than the expire time are stale; getIgnoreState returns them anyway and callers
 * check their age with isTimeInvalid.
 */
public class Cache<K, V> {

    private final String name;
    private final String group;
    private final int type;
    private final long expire;
    private final LinkedHashMap<K, V> entries;

    public Cache(String name, String group, int type, final int maxSize, long expire) {
        this.name = name;
        this.group = group;
        this.type = type;
        this.expire = expire;
        this.entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return maxSize > 0 && size() > maxSize;
            }
        };
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public int getType() {
        return type;
    }

    public long getExpire() {
        return expire;
    }

    /** The entry whether or not it has gone stale. */
    public synchronized V getIgnoreState(K key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }

    /** True when a value created at {@code created} has outlived {@code ttl} milliseconds. */
    public boolean isTimeInvalid(long created, long ttl) {
        return System.currentTimeMillis() - created > ttl;
    }

    /**
     * Ends a batch of writes. Memory caches (the only type kept) have nothing to write out.
     */
    public void commit() {
    }
}
