/*
 * Drives the monitor log pipeline for one named processor. Each public call wraps its work in a
 * task and queues it on a single-thread executor, so store, memory-cache and upload work run one
 * at a time in queue order. The first call starts the executor and queues an InitLogTask ahead of
 * everything else. Record and report tasks may merge into tasks already queued, and recording any
 * colored log also queues a report.
 */
package com.taobao.taobao.message.monitor.core

import android.util.Log
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.task.CompensateColorReportTask
import com.taobao.taobao.message.monitor.core.task.DragLogTask
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.core.task.InitLogTask
import com.taobao.taobao.message.monitor.core.task.PushBackLogTask
import com.taobao.taobao.message.monitor.core.task.RecordForLocalMonitorLogTask
import com.taobao.taobao.message.monitor.core.task.RecordLogTask
import com.taobao.taobao.message.monitor.core.task.RemoveLogTask
import com.taobao.taobao.message.monitor.core.task.ReportLogTask
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import java.util.concurrent.atomic.AtomicBoolean

class LogProcessor<ILOG : ILog, IDRAGPARAM : IDragParam>(
    val name: String,
    val logStore: ILogStore<ILOG, IDRAGPARAM>,
    val localMonitorLogStore: ILocalMonitorLogStore<ILOG>,
    val logUpload: ILogUpload<ILOG>
) : ILogProcessor<ILOG> {

    /**
     * Replaced on unInit, because a Thread cannot be started a second time.
     */
    private var taskExecutor = LogTaskExecutor<ILOG>(name)
    /**
     * Passed to the init, record, push-back, report, remove and compensate tasks, which all run in
     * turn on the executor thread.
     */
    private val memCache = LogUploadMemCache<ILOG>()
    private var isInit = AtomicBoolean(false)

    /**
     * Synchronized so that concurrent first calls start the thread and queue the init task only
     * once. The flag is set only after the init task is queued.
     */
    @Synchronized
    private fun checkLazyInit() {
        if (isInit.get()) {
            return
        }
        taskExecutor.init()
        taskExecutor.putTaskLast(InitLogTask(logStore, memCache, this))
        isInit.set(true)
    }

    fun record(logList: MutableList<ILOG>) {
        try {
            if (logList.isEmpty()) {
                return
            }
            checkLazyInit()
            // Merging from the head lets this batch join an earlier queued record task that
            // accepts it, instead of adding a new task.
            taskExecutor.putTaskLast(
                RecordLogTask(logStore, memCache, logList, this),
                MergeTaskMode.MERGE_FROM_HEAD
            )
            //仅染色日志触发上报
            if(logList.any{ it.isColor }){
                report()
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    fun recordForLocalMonitor(logList: MutableList<ILOG>) {
        MessageLog.i("MonitorManager", "recordForLocalMonitor")
        checkLazyInit()
        taskExecutor.putTaskLast(RecordForLocalMonitorLogTask(this, logList, localMonitorLogStore))
    }

    override fun getProcessorName(): String {
        return name
    }

    override fun pushBack(idList: List<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(PushBackLogTask(memCache, idList, this))
    }

    override fun putTask(task: ILogTask<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(task)
    }

    override fun report() {
        checkLazyInit()
        // 上报操作重复较多，从队尾合并
        taskExecutor.putTaskLast(ReportLogTask(memCache, logUpload, this), MergeTaskMode.MERGE_FROM_TAIL)
    }

    override fun remove(idList: List<ILOG>) {
        checkLazyInit()
        taskExecutor.putTaskLast(RemoveLogTask(memCache, logStore, idList, this))
    }

    fun compensateColorReport(logList: List<ILOG>) {
        MessageLog.i("MonitorManager", "compensateColorReport")
        checkLazyInit()
        taskExecutor.putTaskLast(CompensateColorReportTask(logStore, memCache, logList, this))
    }

    fun drag(dragParam: IDRAGPARAM) {
        checkLazyInit()
        taskExecutor.putTaskLast(DragLogTask(dragParam, logStore, logUpload, this))
    }

    @Synchronized
    fun unInit(){
        if (!isInit.get()) {
            return
        }
        // Queues a ShutdownLogTask behind any pending tasks. The replacement executor's thread
        // starts, with a fresh InitLogTask, only on the next checkLazyInit.
        taskExecutor.unInit(this)
        taskExecutor = LogTaskExecutor<ILOG>(name)
        isInit.set(false)
    }

}
