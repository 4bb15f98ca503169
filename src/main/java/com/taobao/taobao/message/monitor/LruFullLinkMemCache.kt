package com.taobao.taobao.message.monitor

import android.util.Log
import android.util.LruCache
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkLog
import java.util.ArrayList
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Holds full-link logs grouped by tcid, keeping at most 40 tcids and evicting the least recently
 * used.
 */
class LruFullLinkMemCache {
    private val lruFullLinkLogCache = LruCache<String, MutableList<FullLinkLog>>(40)
    private val tcidLockMap = LruCache<String, Lock>(20)

    /**
     * Returns one lock per tcid, so callers adding logs for the same tcid are serialized. The
     * global synchronized block makes sure only one lock is ever created for a tcid.
     */
    private fun getLockByTcid(tcid: String): Lock {
        tcidLockMap.get(tcid)?.let {
            return it
        }
        var lock: Lock? = null
        synchronized(TimeDelayCalculate::javaClass) {
            lock = tcidLockMap?.get(tcid)
            if (lock == null) {
                lock = ReentrantLock()
                tcidLockMap?.put(tcid, lock)
            }
        }
        return lock!!
    }

    /**
     * Appends the log to its tcid's list and returns a copy of that list taken under the lock, so
     * callers may read it while other threads add. If anything throws, the returned list holds
     * only this log and is not cached.
     */
    fun addFullLinkToMemCache(log: FullLinkLog): List<FullLinkLog> {
        var logList: MutableList<FullLinkLog>? = null
        val lock = getLockByTcid(log.tcid)
        try {
            lock.lock()
            synchronized(lruFullLinkLogCache) {
                logList = lruFullLinkLogCache.get(log.tcid)
                if (logList == null) {
                    logList = ArrayList<FullLinkLog>()
                    lruFullLinkLogCache.put(log.tcid, logList!!)
                }
                logList!!.add(log)
                logList = ArrayList(logList!!)
            }
        } catch (exception: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(exception))
            logList = mutableListOf(log)
        } finally {
            // Unlocking in finally keeps the tcid lock from staying held after an exception.
            lock.unlock()
        }

        return logList!!
    }


}
