/*
 * Adds a report entry to the message bubble menu and submits the report over MTOP. check decides
 * whether the entry is offered, onBind supplies the item with id 10, and handleEvent reacts to a
 * menu click carrying that same id. handleEvent builds the report request from the clicked
 * message, registers a listener and starts the request. Each listener outcome ends in a toast:
 * either the server's data.message text or a fixed success or failure text.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.taobao.message.account.AccountContainer
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportRequest
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportResponse
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.configurable.SamplingConfiger
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

class ReportMenuPlugin : AbsMessageMenuPlugin() {
    companion object {
        private const val LOG_TAG = "cbq@report"
    }

    /**
     * Shown through UIHandler.post with the application context, so callers such as the network
     * listener below need no view or activity of their own.
     */
    private fun toast(message: String) {
        UIHandler.post { Toast.makeText(Env.getApplication(), message, Toast.LENGTH_SHORT).show() }
    }

    override fun onBind(message: Message?) =
        MessageMenuItem().apply {
            // This id must equal the intArg0 value tested in handleEvent; changing one without the
            // other leaves clicks on the entry unhandled.
            itemId = 10
            itemName = "举报"
        }

    /**
     * Returns true only when the sampling switch is on, the sender is someone other than the
     * current account, and the message type is not excluded; any exception yields false.
     */
    override fun check(message: Message?): Boolean {
        try {
            // The "SHOW_REPORT" switch is read with default "0"; when it is not enabled the entry
            // is hidden.
            if (!SamplingConfiger.enable("SHOW_REPORT", "0", LOG_TAG)) {
                MessageLog.e(LOG_TAG, "orange Config close")
                return false
            }

            // The sender is kept only when the current account is found and differs in targetId or
            // targetType. A null message, a null sender or a missing account also drop into the
            // self branch and hide the entry.
            message?.sender?.takeIf {
                AccountContainer.getInstance().getAccount(runtimeContext.identifier)?.let { account ->
                    !(TextUtils.equals(it.targetId, account.userId.toString()) && TextUtils.equals(it.targetType, account.targetType.toString()))
                } ?: false
            } ?: kotlin.run {
                MessageLog.e(LOG_TAG, "is self, can't report")
                return false
            }

            MessageLog.e(LOG_TAG, "not self, can report")

            // Three message type codes never offer reporting; every other type returns true.
            return message.msgType.let { it != 56001
                    && it != 98001
                    && it != 99001 }.apply {
                if(!this) MessageLog.e(LOG_TAG, "${message.msgType} does not support report")
            }
        } catch (e: Throwable) {
            MessageLog.e(LOG_TAG, Log.getStackTraceString(e))
        }
        // Reached only when an exception was caught above.
        return false
    }

    private fun toastDefaultFail() {
        toast("举报失败，请稍后再试")
    }

    private fun toastDefaultSuccess() {
        toast("您的举报已经提交成功")
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // Only a click on this plugin's own item is handled; intArg0 carries the id of the clicked
        // item.
        if (event?.name == "event.message.msgflow.menuitem.click" && event.intArg0 == 10) {
            val channelType = ChatConstants.getDataSourceType(runtimeContext.param)

            MtopTaobaoWirelessAmp2ImMessageReportRequest().apply {
                ((event.`object` as MessageVO<*>).originMessage as Message).takeIf { it.sender != null }?.run {
                    accessKey = Env.getMtopAccessKey(channelType)
                    accessSecret = Env.getMtopAccessToken(channelType)
                    val sender = this.sender
                    // For example, targetId 123 and targetType 3 give "123#3".
                    senderAccount = "${sender.targetId}#${sender.targetType}"
                    sessionViewId = conversationCode
                    // msgIds is a JSON array string holding the single clicked message id.
                    msgIds = JSON.toJSONString(JSONArray().apply { add(code.messageId) })
                    // The "im_bc" data source reports on "ding_paas"; every other source reports
                    // on "amp2".
                    msgChannel = if(channelType == "im_bc") "ding_paas" else "amp2"
                    MessageLog.e(LOG_TAG, "request is ${JSON.toJSONString(this@apply)}")
                    val business = CMRemoteBusiness.build(
                        Env.getApplication(),
                        this@apply,
                        Env.getTTID()
                    )
                    // Registered before startRequest below, so the listener is already attached
                    // when the request runs.
                    business.registerListener(object : IRemoteBaseListener {
                        override fun onSuccess(
                            i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?
                        ) {
                            try {
                                MessageLog.e(LOG_TAG, "report onSuccess() called with: i = [$i], mtopResponse = [$mtopResponse], o = [$o]")
                                // Only this response type produces a toast; any other payload type
                                // ends without user feedback.
                                if (baseOutDo is MtopTaobaoWirelessAmp2ImMessageReportResponse) {
                                    val message = baseOutDo.data.message
                                    if (!TextUtils.isEmpty(message)) {
                                        // Server-supplied text is preferred over the default
                                        // success text.
                                        toast(message!!)
                                    } else {
                                        toastDefaultSuccess()
                                    }
                                }
                            } catch (e: Throwable) {
                                MessageLog.e(LOG_TAG, Log.getStackTraceString(e))
                                //兜底的文案，防止有未知异常导致的场景
                                toastDefaultFail()
                            }
                        }

                        override fun onError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                            MessageLog.e(LOG_TAG, "report onError() called with: i = [$i], mtopResponse = [$mtopResponse]")
                            // This path always shows the default failure text and ignores any
                            // server message.
                            toastDefaultFail()
                        }

                        override fun onSystemError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                            var message: String? = null
                            try {
                                MessageLog.e(LOG_TAG, "report onSystemError() called with: i = [$i], mtopResponse = [$mtopResponse]")
                                // The raw response bytes are parsed as JSON to read data.message.
                                // Missing bytes, a missing data object, a missing message key or a
                                // parse error all leave message null, so the default failure text
                                // is shown.
                                mtopResponse?.bytedata?.let {
                                    JSON.parseObject(String(it)).let { obj ->
                                        if (obj.containsKey("data")) {
                                            message =
                                                obj.getJSONObject("data")?.takeIf { jo -> jo.containsKey("message") }
                                                    ?.run { getString("message") }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                MessageLog.e(LOG_TAG, Log.getStackTraceString(e))
                            }
                            if (!TextUtils.isEmpty(message)) {
                                toast(message!!)
                            } else {
                                toastDefaultFail()
                            }
                        }
                    })
                    business.startRequest(MtopTaobaoWirelessAmp2ImMessageReportResponse::class.java)
                }
            }
        }
        // The superclass handler is always called, whether or not a report was sent.
        return super.handleEvent(event)
    }

    override fun getName(): String {
        return "component.message.menuitem.report"
    }

    override fun getVersion(): Int {
        return 0
    }
}
