/*
 * Passes its whole log list to the local monitor store in a single record call, with no retry and
 * no use of the upload cache.
 */
package com.taobao.taobao.message.monitor.core.task

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore

/**
 * Desc: 记录本地监控的logTask
 */
class RecordForLocalMonitorLogTask<ILOG : ILog> (
        logProcessor: ILogProcessor<ILOG>,
        private val logList: List<ILOG>,
        private val localMonitorLogStore: ILocalMonitorLogStore<ILOG>): ILogTask<ILOG>(logProcessor) {

    override fun execute() {
        localMonitorLogStore.record(logList)
    }
}
