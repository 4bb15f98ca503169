/*
 * Uploads the logs selected by a drag parameter in pages and reports progress to the server
 * through notify requests. The logs are read from the store once, when the task is built. Each
 * execute uploads one page, and the upload callback puts this same instance back on the processor
 * so the next page follows. dragLogs, errorCount and isFirst therefore carry state across those
 * repeated executions, and the task ends either with a success notify once the list is empty or
 * with an error notify after too many failures.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log
import androidx.annotation.Keep
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.core.mtop.MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.upload.ILogUpload
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

@Keep
class DragLogTask<ILOG : ILog, IDRAGPARAM : IDragParam>(
    private val dragParam: IDRAGPARAM,
    logStore: ILogStore<ILOG, IDRAGPARAM>,
    private val logUpload: ILogUpload<ILOG>,
    logProcessor: ILogProcessor<ILOG>
) : ILogTask<ILOG>(logProcessor) {

    /**
     * Loaded once at construction; successful uploads shrink it, and it is never reloaded.
     */
    private val dragLogs : MutableList<ILOG> = logStore.getDragDatas(dragParam)

    /**
     * Counts callbacks with result code 2000 over the whole life of this task, not just
     * consecutive ones.
     */
    private var errorCount = 0

    /**
     * Ensures the receive notify, and the empty notify when there is nothing to upload, are sent
     * only on the first execute.
     */
    private var isFirst = true

    // At most 100 logs are uploaded per request
    private fun getPageLogs() : List<ILOG> = dragLogs.subList(0,
        if (dragLogs.size > 100)
            100 else dragLogs.size)

    /**
     * Sends a notify request carrying the event type, and the notifyId only when it is not null.
     * The listener ignores every response, so server errors have no effect here. Any exception
     * while building or starting the request is logged and not rethrown, so a failed notify never
     * stops the upload.
     */
    private fun notifyServer(eventType: String) {
        try {
            val request = MtopTaobaoWirelessCcpServiceLogUploadNotifyServiceRequest()
            request.eventType = eventType
            val notifyId = dragParam.notifyId()
            if (notifyId != null) {
                request.notifyId = notifyId
            }

            val businessRequest = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(), dragParam.uid.toLong())

            businessRequest.registerListener(object : IRemoteBaseListener {
                override fun onSuccess(requestType: Int, response: MtopResponse?, pojo: BaseOutDo?, context: Any?) {
                }

                override fun onError(requestType: Int, response: MtopResponse?, context: Any?) {
                }

                override fun onSystemError(requestType: Int, response: MtopResponse?, context: Any?) {
                }
            })
            businessRequest.startRequest()
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
    }

    /**
     * On the first run the server gets the receive event. If no logs were selected it also gets
     * the empty event and stops, without the success event.
     */
    override fun execute() {
        if (isFirst) {
            notifyServer(EVENT_TYPE_RECEIVE)
            isFirst = false
            if (dragLogs.isEmpty()) {
                notifyServer(EVENT_TYPE_EMPTY)
                return
            }
        }

        // Reached on a later run once every page has been removed, which is how a successful drag
        // finishes.
        if (dragLogs.isEmpty()) {
            MessageLog.e("MonitorManager", logProcessor.getProcessorName(), "dragLogs is empty")
            notifyServer(EVENT_TYPE_SUCCESS)
            return
        }

        // Example: with 250 logs, three successful rounds upload 100, 100 and then 50, and a
        // fourth run finds the list empty and sends success.
        val pageLogs = getPageLogs()
        // Code 2000 counts as a failure and leaves the page in place to be retried. Code 1000
        // removes the uploaded logs. Any other code does neither, and the task is simply queued
        // again.
        logUpload.upload(pageLogs) { resultCode, uploadLogs ->
            if (resultCode == 2000) {
                errorCount ++
                MessageLog.e(
                    "MonitorManager", logProcessor.getProcessorName(),
                    "upload failed, total = ${dragLogs.size}, errorCount = $errorCount")
            } else if (resultCode == 1000) {
                MessageLog.e("MonitorManager", logProcessor.getProcessorName(),
                    "upload success, total = ${dragLogs.size}, uploadPart=${uploadLogs.size}")
                dragLogs.removeAll(uploadLogs)
            }

            // The task is queued again after both successes and failures while errorCount is 3 or
            // less. The fourth failure makes it 4, which sends the error event and stops.
            if (errorCount <= 3) {
                logProcessor.putTask(this)
            } else {
                notifyServer(EVENT_TYPE_ERROR)
            }
        }
    }

    /**
     * Event type values sent to the server by notifyServer.
     */
    companion object {
        const val EVENT_TYPE_RECEIVE = "1"
        const val EVENT_TYPE_SUCCESS = "2"
        const val EVENT_TYPE_ERROR = "3"
        const val EVENT_TYPE_EMPTY = "4"
    }
}
