package com.taobao.taobao.message.monitor.upload

import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

/**
 * Uploads the monitorError chain's logs to the AMP project's monitor-error log store.
 */
class MonitorLogUpload : ILogUpload<MonitorLog> {
    private val logClient: LOGClient by lazy {
        LOGClient(
            Env.getApplication().getApplicationContext(),
            LogUploadConfigConstant.endPoint,
            PlainTextAKSKCredentialProvider(
                LogUploadConfigConstant.ampAccessId,
                LogUploadConfigConstant.ampAccessSecret
            ),
            ClientConfiguration.getDefaultConf()
        )
    }

    override fun upload(logs: List<MonitorLog>, callback: ((code: Int, list: List<MonitorLog>) -> Unit)?) {
        val logGroup = LogGroup()
        logs.forEach {
            val log = Log()
            log.putContent(it.toUploadJson())
            logGroup.PutLog(log)
        }

        SlsUploadHelper.slsUpload(logClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampMonitorErrorLogStore, logGroup, logs, callback)
    }
}
