/*
 * Takes one batch of logs from the shared memory cache and uploads it, then settles the batch
 * through the log processor once the upload reports back. Entries that are acknowledged are
 * removed and the processor's report is run. Entries that are rejected, and the whole batch when
 * upload throws, are pushed back so a later run can send them again. As an IMergeTask, it folds
 * any other ReportLogTask into itself.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log
import androidx.annotation.Keep
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.IMergeTask
import com.taobao.taobao.message.monitor.core.LogUploadMemCache
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.upload.ILogUpload

@Keep
class ReportLogTask<logT : ILog>(private val uploadMemCache: LogUploadMemCache<logT>,
                                 private val logUpload: ILogUpload<logT>,
                                 logProcessor: ILogProcessor<logT>) : ILogTask<logT>(logProcessor), IMergeTask {

    override fun execute() {
        // The cache is asked for a batch with the argument 100; an empty result ends the run after
        // only a log line, so no upload call is made.
        val uploadList = uploadMemCache.get(100)
        if (uploadList.isEmpty()) {
            MonitorLogs.log(TAG, logProcessor.processorName, "uploadList is empty")
            return
        }

        try {
            logUpload.upload(uploadList) { code, list ->
                // 1000: ack 成功, 2000: ack 失败
                when (code) {
                    // Only codes 1000 and 2000 lead to any action; any other code in the callback
                    // leaves the list neither removed nor pushed back.
                    1000 -> {
                        MessageLog.e(
                            TAG,
                            logProcessor.processorName,
                            "uploadAck success, size = ${list.size}, remain = ${uploadMemCache.size()}"
                        )
                        // ack --> remove / repushBack
                        logProcessor.remove(list)
                        logProcessor.report()
                    }
                    2000 -> {
                        MessageLog.e(
                            TAG,
                            logProcessor.processorName,
                            "uploadAck failed, size = ${list.size}, remain = ${uploadMemCache.size() + list.size}"
                        )
                        // The logged remain adds list.size to the cache size, since these entries
                        // count again once they are pushed back.
                        logProcessor.pushBack(list)
                    }
                }
            }
        } catch (e: Exception) {
            // If upload throws, the whole uploadList, not only the part the callback settled, is
            // handed back to the processor.
            MessageLog.e(TAG, logProcessor.processorName, Log.getStackTraceString(e))
            // 终止上报 直接返回 & 重新缓存
            logProcessor.pushBack(uploadList)
        }
    }

    companion object {
        private const val TAG = "MonitorManager"
    }

    /**
     * Any ReportLogTask matches, whatever its log type, so two queued report tasks are treated as
     * the same work.
     */
    override fun isMerge(task: IMergeTask): Boolean {
        return task is ReportLogTask<*>
    }

    /**
     * No state is copied from the other task; this one just logs and reports success.
     */
    override fun mergeTask(task: IMergeTask): Boolean {
        MessageLog.i(TAG, logProcessor.processorName,"ReportLogTask mergeTask")
        return true
    }
}
