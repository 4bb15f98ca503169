/*
 * Startup maintenance for a log store. It first deletes old data, and a failure there is only
 * logged, so the rest still runs. It then loads the records still needing a report into the upload
 * memory cache and asks the processor to report them.
 */
package com.taobao.taobao.message.monitor.core.task

import androidx.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore

@Keep
class InitLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        val dropResult = logStore.dropOldData()
        if (!dropResult) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "dropOldData error")
        }
        val needReportData = logStore.getNeedReportDatas()
        // Report is requested only when something was found. The cache's size limit can still drop
        // part of a large backlog.
        if (needReportData.isNotEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "needReportData(size = ${needReportData.size})")
            uploadMemCache.put(needReportData)
            logProcessor.report()
        }
    }
}
