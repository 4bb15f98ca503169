/*
 * Bounded in-memory set of logs waiting for upload, keyed by each log's logId so that adding the
 * same id again replaces the earlier entry. Tasks add logs with put, and get hands out a batch
 * while removing it from the cache, so a log is returned by get at most once unless someone puts
 * it back.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.ILog

/**
 * Upper bound on cached entries; put refuses new logs once the map holds this many.
 */
const val MAX = 10000

class LogUploadMemCache<ILOG : ILog> {
    private val logMemCacheMap : MutableMap<String, ILOG> = HashMap()

    /**
     * Takes up to size logs in HashMap iteration order, which is unspecified, and removes them
     * from the cache. A negative size throws, and 0 returns an empty list. Example: 7 cached and
     * size 5 gives 5 returned and 2 left.
     */
    fun get(size: Int) : List<ILOG> {
        if (size < 0) {
            throw RuntimeException("size = $size must >0!!!!")
        }
        var count = 0
        val logs = arrayListOf<ILOG>()
        if (logMemCacheMap.isEmpty()) {
            return logs
        }
        for (log in logMemCacheMap.values) {
            if (count >= size) {
                break
            }
            count++
            logs.add(log)
        }
        remove(logs)
        MessageLog.i("MonitorManager", "dump count >> $count")
        return logs
    }

    fun put(log: ILOG) {
        // When full, the incoming log is dropped and only an error is logged, even if its id is
        // already present.
        if (logMemCacheMap.size >= MAX) {
            MessageLog.e("MonitorManager", "logMemCache reach MAX!!!!!")
            return
        }
        logMemCacheMap[log.logId()] = log
    }

    fun remove(log: ILOG) = logMemCacheMap.remove(log.logId())

    fun size() = logMemCacheMap.size

    fun remove(logs: List<ILOG>) = logs.forEach {
        remove(it)
    }

    fun put(logs: List<ILOG>) = logs.forEach {
        put(it)
    }
}
