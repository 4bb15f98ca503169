package com.taobao.message.kit.cache;

/**
 * One cached value with the time it was put (milliseconds) and how long it stays valid (TTL in
 * milliseconds; negative while unset).
 */
public class MemCacheObject<T> {

    private final T content;
    private final long created;
    private long ttl = -1L;

    public MemCacheObject(T content) {
        this.content = content;
        this.created = System.currentTimeMillis();
    }

    public T getContent() {
        return content;
    }

    public long created() {
        return created;
    }

    public long getTTL() {
        return ttl;
    }

    public void setTTL(long ttl) {
        this.ttl = ttl;
    }
}
