/*
 * Writes the color fields of a fixed list of logs back to the store, then queues those same logs
 * in the upload memory cache. The store update is tried at most three times, and the logs reach
 * the cache whether or not it succeeded.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.store.UpdateDataParam

class CompensateColorReportTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logList: List<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        MessageLog.i("MonitorManager", "begin CompensateColorReportTask")
        var isSuccess = false
        // Each attempt rebuilds the same parameters from logId, getColorKey and isColor, and the
        // loop stops at the first true result.
        for (i in 0 until 3) {
            val params = logList.map {
                UpdateDataParam(it.logId(), it.getColorKey(), it.isColor())
            }

            isSuccess = logStore.updateData(params)
            if (isSuccess) {
                break
            }
        }

        if (!isSuccess) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "update to DB error!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "update to DB success!!!")
        }

        // Runs on success and failure alike, so upload is still attempted after a failed store
        // update.
        uploadMemCache.put(logList)
    }
}
