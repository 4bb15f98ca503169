/*
 * Persists newly produced logs to the store and queues the colored ones for upload. Before it
 * runs, other record tasks can be merged into it, which appends their logs so that one store write
 * covers them all. execute and mergeTask are synchronized on the instance and share isExecute, so
 * once execute has started, merging is refused and no logs are added to a list already being
 * written.
 */
package com.taobao.taobao.message.monitor.core.task

import androidx.annotation.Keep
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.IMergeTask
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore

@Keep
class RecordLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val uploadMemCache: LogUploadMemCache<ILOG>,
    private val logList: MutableList<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor), IMergeTask {

    /**
     * Set at the start of execute, even when the list turns out empty, and never cleared, so a
     * task accepts merges only until its first run.
     */
    private var isExecute = false

    @Synchronized
    override fun execute() {
        isExecute = true
        if (logList.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "logList is empty")
            return
        }
        // Only logs with isColor go to the upload cache. They are queued before the store write,
        // so they are uploaded even if every write attempt fails.
        val colorLogs = logList.filter {
            it.isColor()
        }

        if (colorLogs.isNotEmpty()) {
            MonitorLogs.log("MonitorManager", logProcessor.getProcessorName(),
                "addToUploadMemCache(size = ${colorLogs.size})")
            uploadMemCache.put(colorLogs)
        }

        var isSuccess = false
        // Up to three recordData attempts with the whole list, stopping at the first success.
        for (i in 0 until 3) {
            MonitorLogs.log("MonitorManager", logProcessor.getProcessorName(),
                "begin logStore.recordData(size = ${logList.size})")
            isSuccess = logStore.recordData(logList)
            if (isSuccess) {
                break
            }
        }

        if (!isSuccess) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "record To DB error!!!!")
        } else {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "record To DB success~~~~")
        }

        // Report is triggered whenever the cache is non-empty, including logs left there by
        // earlier tasks, not only by this one.
        if (uploadMemCache.size() > 0) {
            logProcessor.report()
        }
    }

    /**
     * Any RecordLogTask matches, whatever its type parameters are.
     */
    override fun isMerge(task: IMergeTask): Boolean {
        return task is RecordLogTask<*, *>
    }

    /**
     * Appends the other task's logs to this one and returns true. For example, 5 logs merged with
     * 3 gives 8. Returns false if this task has already run. A task that is not a RecordLogTask
     * throws in debug builds and returns false otherwise.
     */
    @Synchronized
    override fun mergeTask(task: IMergeTask): Boolean {
        var result = false
        if (isExecute) {
            MessageLog.e("MonitorManager", "mergeTask but isExecute = true")
            return result
        }
        MessageLog.i("MonitorManager", logProcessor.getProcessorName(), "recordLogTask mergeTask begin")
        if (task is RecordLogTask<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val recordLogTask = task as RecordLogTask<ILOG, *>
            val beginSize = logList.size
            logList.addAll(recordLogTask.logList)
            MonitorLogs.log("MonitorManager", logProcessor.getProcessorName(),
                "recordLogTask mergeTask finish, beginSize = $beginSize, afterSize = ${logList.size}")
            result = true
        } else if (Env.isDebug()){
            throw RuntimeException("task is not RecordLogTask, task = $task")
        }

        return result
    }
}
