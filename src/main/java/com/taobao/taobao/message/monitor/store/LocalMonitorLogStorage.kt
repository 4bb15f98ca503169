/*
 * Keeps recent monitor and full-link logs in process-wide in-memory caches. Each public record
 * method passes the list's entries one by one to a private method that appends to the matching
 * cache. snapshotForFullLink reads the grouped full-link entries back out as plain lists.
 */
package com.taobao.taobao.message.monitor.store

import android.util.LruCache

import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.taobao.message.monitor.model.MonitorLog

object LocalMonitorLogStorage {

    @JvmField
    val monitorErrorMemCache = LruLinkedList<MonitorLog>(200)

    /**
     * LruCache counts each entry as one by default, so at most 20 groups stay; the least recently
     * used group is evicted.
     */
    @JvmField
    val fullLinkMemCache = LruCache<FullLinkCacheKey, LruLinkedList<FullLinkLog>>(20)

    @JvmField
    val daiMonitorMemChat = LruLinkedList<MonitorLog>(200)

    private fun recordForDaiMoniter(monitorLog: MonitorLog) {
        daiMonitorMemChat.add(monitorLog)
    }


    /**
     * Logs with equal typeId, usrId, tctp and stctp share one list, created on first use.
     */
    private fun recordForFullLink(log: FullLinkLog) {
        var logList:LruLinkedList<FullLinkLog>?

        val cacheKey = FullLinkCacheKey(log.typeId, log.usrId, log.tctp, log.stctp)

        logList = fullLinkMemCache[cacheKey]
        if (logList == null) {
            logList = LruLinkedList(200)
            fullLinkMemCache.put(cacheKey, logList)
        }
        logList.add(log)
    }


    private fun recordForMonitorError(monitorLog: MonitorLog) {
        monitorErrorMemCache.add(monitorLog)
    }

    fun snapshotForFullLink(): Map<FullLinkCacheKey, List<FullLinkLog>> {
        val result = mutableMapOf<FullLinkCacheKey, List<FullLinkLog>>()
        fullLinkMemCache.snapshot().forEach {
            result[it.key] = it.value.toList()
        }
        return result
    }

    fun recordForDaiMoniter(list: List<MonitorLog>) {
        list.forEach {
            recordForDaiMoniter(it)
        }
    }

    fun recordForMonitorError(list: List<MonitorLog>) {
        list.forEach {
            recordForMonitorError(it)
        }
    }

    fun recordForFullLink(list: List<FullLinkLog>) {
        list.forEach {
            recordForFullLink(it)
        }
    }

}
