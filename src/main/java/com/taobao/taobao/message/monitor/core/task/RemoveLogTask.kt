/*
 * Deletes a list of logs from both the upload memory cache and the store. The cache removal comes
 * first and is immediate. The store drop is tried at most three times, and its final outcome is
 * neither logged nor returned.
 */
package com.taobao.taobao.message.monitor.core.task

import androidx.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore

/**
 * Desc: 删除
 */
@Keep
class RemoveLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val logList: List<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "logList is empty")
            return
        }

        MessageLog.i("MonitorManager", logProcessor.getProcessorName(), "removeLog(size = ${logList.size})")

        // Removal is by logId, so cached entries that share an id with these logs are removed even
        // if they are different objects.
        uploadMemCache.remove(logList)
        var isSuccess = false
        for (i in 0 until 3) {
            isSuccess = logStore.dropData(logList)
            if (isSuccess) {
                break
            }
        }
    }
}
