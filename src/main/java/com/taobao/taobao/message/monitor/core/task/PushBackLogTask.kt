/*
 * Returns a list of logs to the upload memory cache, for example after an upload did not take
 * them. Logs with the same id replace the cached copy, and logs beyond the cache limit are
 * dropped.
 */
package com.taobao.taobao.message.monitor.core.task

import androidx.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.ILog

@Keep
class PushBackLogTask<ILOG : ILog> (
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logList: List<ILOG>, logProcessor: ILogProcessor<ILOG>) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        MessageLog.i("MonitorManager", logProcessor.getProcessorName(), "pushBack(size = ${logList.size})")
        uploadMemCache.put(logList)
    }
}
