package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.LogException
import com.taobao.taobao.message.monitor.upload.sls.core.callback.CompletedCallback
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest
import com.taobao.taobao.message.monitor.upload.sls.result.PostLogResult

/**
 * Posts one log group to an SLS log store and answers the upload callback with the logs it held:
 * 1000 when the post succeeded, 2000 when it failed.
 */
object SlsUploadHelper {

    fun <T> slsUpload(logClient: LOGClient, project: String, logStore: String, logGroup: LogGroup, logs: List<T>,
                      callback: ((code: Int, list: List<T>) -> Unit)?) {
        try {
            logClient.asyncPostLog(PostLogRequest(project, logStore, logGroup),
                object : CompletedCallback<PostLogRequest, PostLogResult> {
                    override fun onSuccess(request: PostLogRequest?, result: PostLogResult?) {
                        callback?.invoke(1000, logs)
                    }

                    override fun onFailure(request: PostLogRequest?, exception: LogException?) {
                        MessageLog.e("MonitorManager", "sls upload failed: ${exception?.message}")
                        callback?.invoke(2000, logs)
                    }
                })
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", "sls upload failed: $e")
            callback?.invoke(2000, logs)
        }
    }
}
