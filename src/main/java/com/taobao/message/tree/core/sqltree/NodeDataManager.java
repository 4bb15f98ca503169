package com.taobao.message.tree.core.sqltree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the data maps of tree nodes that the SQL functions build (dict) and read or change
 * (get/put), each under the id that registerData hands out.
 */
public class NodeDataManager {

    private final Map<Long, Map<String, Object>> mData = new ConcurrentHashMap<>();
    private final AtomicLong mNextId = new AtomicLong(1);

    public long registerData(Map<String, Object> data) {
        long id = mNextId.getAndIncrement();
        mData.put(id, data);
        return id;
    }

    /** Null for an id that was never registered. */
    public Map<String, Object> getData(Long id) {
        return id == null ? null : mData.get(id);
    }
}
