/*
 * Forwards the messaging SDK's full-link trace points to the monitor adapter. Each commit method
 * turns one point into a FullLinkParam. The userId comes from the point, or otherwise from the
 * account resolved at construction. The param is sent through ConfigManager's monitorAdapter when
 * one is set. Conversation, login and message points whose code is not "1000" also raise a
 * MonitorErrorParam whose module is picked by getModule. Relation points are only traced, and a
 * null point is only logged.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils
import com.taobao.message.account.AccountContainer
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.provider.MonitorErrorParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.host.IFullLink
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkConvPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkLoginPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgPoint
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint

class FullLinkImpl constructor(identifier: String) : IFullLink {
    /**
     * Resolved once from AccountContainer by identifier. It is null when no account exists, so
     * points without usrId then carry a null userId.
     */
    private val userId: String?

    init {
        val account = AccountContainer.getInstance().getAccount(identifier)
        userId = account?.let { it.userId.toString() }
    }

    override fun commitFullLinkConvData(data: FullLinkConvPoint?) {
        if (data != null) {
            // Extra fields go in only when present, so a point without infos sends an empty map.
            val tileExt = mutableMapOf<String, Any>()
            data.infos?.let {
                tileExt.put("infos", it)
            }
            val fullLinkParam = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                    .userId(data.usrId ?: userId)
                    .serverId(data.srvid)
                    .deviceId(data.deviceId)
                    .appKey(data.appKey)
                    .appVersion(data.appVersion)
                    .sdkVersion(data.sdkVersion)
                    .ext(data.ext)
                    .tileExt(tileExt)
                    .needLocalMonitor(true)
                    .build()
            // When monitorAdapter is null, nothing is sent and no log is written.
            ConfigManager.getInstance().monitorAdapter?.fullLink(fullLinkParam)

            // Only "1000" counts as success. Any other code, including null, also files an error
            // report.
            if (!TextUtils.equals(data.code, "1000")) {
                // The module comes from typeId, and the point's whole toString is sent as the
                // error detail.
                val errorParams = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code
                        , data.toString())
                        .traceId(data.tcid)
                        .userId(userId)
                        .build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParams)
            }
        } else {
            MessageLog.e("FullLinkImpl", "commitFullLinkConvData data is null")
        }
    }

    override fun commitFullLinkLoginData(data: FullLinkLoginPoint?) {
        if (data != null) {
            val fullLinkParam = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                    .userId(data.usrId ?: userId)
                    .serverId(data.srvid)
                    .deviceId(data.deviceId)
                    .appKey(data.appKey)
                    .appVersion(data.appVersion)
                    .sdkVersion(data.sdkVersion)
                    .ext(data.ext)
                    .tileExt(mutableMapOf<String, Any>().apply {
                        // Same optional infos entry as in the conversation case, built inline.
                        data.infos?.let { put("infos", it) }
                    })
                    .needLocalMonitor(true)
                    .build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(fullLinkParam)

            if (!TextUtils.equals(data.code, "1000")) {
                val errorParams = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code
                        , data.toString())
                        .traceId(data.tcid)
                        .userId(userId)
                        .build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParams)
            }
        } else {
            MessageLog.e("FullLinkImpl", "commitFullLinkLoginData data is null")
        }
    }

    override fun commitFullLinkMsgData(data: FullLinkMsgPoint?) {
        if (data != null) {
            val tileExt = mutableMapOf<String, Any>()
            data.infos?.let {
                tileExt.put("infos", it)
            }
            // Message points additionally carry their index in the extra fields, when it is set.
            data.index?.let {
                tileExt.put("index", it)
            }
            val fullLinkParam = FullLinkParam.Builder(data.typeId, data.tcid, data.tctp, data.stctp, data.stepId, data.parent, data.code, data.direction)
                    .userId(data.usrId ?: userId)
                    .serverId(data.srvid)
                    .deviceId(data.deviceId)
                    .appKey(data.appKey)
                    .appVersion(data.appVersion)
                    .sdkVersion(data.sdkVersion)
                    .ext(data.ext)
                    .tileExt(tileExt)
                    .needLocalMonitor(true)
                    .build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(fullLinkParam)

            if (!TextUtils.equals(data.code, "1000")) {
                val errorParams = MonitorErrorParam.Builder(getModule(data.typeId), data.stepId, data.code
                        , data.toString())
                        .traceId(data.tcid)
                        .userId(userId)
                        .build()
                ConfigManager.getInstance().monitorAdapter?.monitorError(errorParams)
            }
        } else {
            MessageLog.e("FullLinkImpl", "commitFullLinkMsgData is null")
        }
    }

    override fun commitFullLinkRelationData(data: FullLinkRelationPoint?) {
        if (data != null) {
            // Logged at error level on every call, with the point's toString.
            MessageLog.e("FullLinkImpl", "commitFullLinkRelationData($data)")
            // The tctp is replaced by "-2", and no extra fields are attached. No error report
            // follows, whatever the code.
            val fullLinkParam = FullLinkParam.Builder(data.typeId, data.tcid, "-2", data.stctp, data.stepId, data.parent, data.code, data.direction)
                    .userId(data.usrId ?: userId)
                    .serverId(data.srvid)
                    .deviceId(data.deviceId)
                    .appKey(data.appKey)
                    .appVersion(data.appVersion)
                    .sdkVersion(data.sdkVersion)
                    .ext(data.ext)
                    .needLocalMonitor(true)
                    .build()
            ConfigManager.getInstance().monitorAdapter?.fullLink(fullLinkParam)
        } else {
            MessageLog.e("FullLinkImpl", "commitFullLinkRelationData data is null")
        }
    }

    /**
     * A typeId of 4 maps to "AMP", and every other value, for example 1, maps to "BC".
     */
    private fun getModule(typeId: Int): String = if (typeId == 4) "AMP" else "BC"
}
