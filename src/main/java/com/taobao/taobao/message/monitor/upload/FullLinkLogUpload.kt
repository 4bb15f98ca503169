package com.taobao.taobao.message.monitor.upload

import android.text.TextUtils
import com.taobao.taobao.message.monitor.model.FullLinkLog
import com.taobao.message.kit.util.Env
import com.taobao.taobao.message.monitor.upload.sls.ClientConfiguration
import com.taobao.taobao.message.monitor.upload.sls.LOGClient
import com.taobao.taobao.message.monitor.upload.sls.core.auth.PlainTextAKSKCredentialProvider
import com.taobao.taobao.message.monitor.upload.sls.model.Log
import com.taobao.taobao.message.monitor.upload.sls.model.LogGroup

class FullLinkLogUpload: ILogUpload<FullLinkLog> {
    /**********************************sls上传配置**********************************/
    private val dingLogClient: LOGClient by lazy {
        LOGClient(
            Env.getApplication().getApplicationContext(),
            LogUploadConfigConstant.endPoint,
            PlainTextAKSKCredentialProvider(
                LogUploadConfigConstant.dingAccessId,
                LogUploadConfigConstant.dingAccessSecret
            ),
            ClientConfiguration.getDefaultConf()
        )
    }
    private val ampLogClient: LOGClient by lazy {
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

    companion object {
        /**********************************日志类型**********************************/
        /**
         * 钉钉打点上传sls表----日志
         */
        const val DING_LOG_TYPE = 2
        /**
         * 钉钉打点上传sls表----映射
         */
        const val DING_MAP_LOG_TYPE = 1
        /**
         * amp上传sls表
         */
        const val AMP_LOG_TYPE = 3
    }

    private fun getLogType(log: FullLinkLog): Int {
        return when {
            log.typeId == 5 && TextUtils.equals(log.tctp, "-2") -> DING_MAP_LOG_TYPE
            log.typeId == 5 -> DING_LOG_TYPE
            else -> AMP_LOG_TYPE
        }
    }

    override fun upload(logs: List<FullLinkLog>, callback: ((code: Int, list: List<FullLinkLog>) -> Unit)?) {
        val dingLogList = mutableListOf<FullLinkLog>()
        val dingLogGroup = LogGroup()
        val dingMapLogList = mutableListOf<FullLinkLog>()
        val dingMapLogGroup = LogGroup()
        val ampLogList = mutableListOf<FullLinkLog>()
        val ampLogGroup = LogGroup()
        logs.forEach {
            val log = Log()
            log.putContent(it.toUploadJson())
            when(getLogType(it)) {
                DING_LOG_TYPE -> {
                    dingLogGroup.PutLog(log)
                    dingLogList.add(it)
                }
                DING_MAP_LOG_TYPE -> {
                    dingMapLogGroup.PutLog(log)
                    dingMapLogList.add(it)
                }
                AMP_LOG_TYPE -> {
                    ampLogGroup.PutLog(log)
                    ampLogList.add(it)
                }
                else -> {
                }
            }
        }
        var groupTotalSize = 0
        if (dingLogList.isNotEmpty()) {
            groupTotalSize++
        }
        if (dingMapLogList.isNotEmpty()) {
            groupTotalSize++
        }
        if (ampLogList.isNotEmpty()) {
            groupTotalSize++
        }
        if (groupTotalSize == 0) {
            callback?.invoke(1000, logs)
            return
        }

        var isAllSuccess = true
        var groupCount = 0

        // Reports once after every non-empty group has finished; 2000 marks a failure, 1000 success
        val zipSlsCallback: (Int, List<FullLinkLog>) -> Unit = { code, _ ->
            if (code == 2000) {
                isAllSuccess = false
            }
            groupCount++
            if (groupCount >= groupTotalSize) {
                callback?.invoke(if (isAllSuccess) 1000 else 2000, logs)
            }
        }
        if (dingMapLogList.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingMapLogStore, dingMapLogGroup, dingMapLogList, zipSlsCallback)
        }
        if (dingLogList.isNotEmpty()) {
            SlsUploadHelper.slsUpload(dingLogClient, LogUploadConfigConstant.dingProjectName, LogUploadConfigConstant.dingLogStore, dingLogGroup, dingLogList, zipSlsCallback)
        }
        if (ampLogList.isNotEmpty()) {
            SlsUploadHelper.slsUpload(ampLogClient, LogUploadConfigConstant.ampProjectName, LogUploadConfigConstant.ampFullLinkLogStore, ampLogGroup, ampLogList, zipSlsCallback)
        }
    }
}
