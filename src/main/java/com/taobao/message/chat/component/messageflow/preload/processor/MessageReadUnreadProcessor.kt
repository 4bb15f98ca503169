/*
 * Runs as a preload step that, for im_cc conversations, asks the message SDK to re-fetch receiver
 * read state for messages still marked unread. The message list is never modified. The callback is
 * invoked once on every path with the same inputs it received. The remote fetch is
 * fire-and-forget: its results are only logged and are not awaited before the callback runs.
 */
package com.taobao.message.chat.component.messageflow.preload.processor

import android.text.TextUtils
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

/**
 * identifier selects which SDK data service is queried.
 */
class MessageReadUnreadProcessor(private val identifier: String) : IMessageResProcessor {

    companion object {
        const val TAG = "MessageReadUnreadProcessor"
    }

    override fun dealMessageRes(contextMap: Map<String, Any>?, conversation: Conversation?, messageList: List<Message>?, callBack: IMessageResCallBack?) {
        // Null input is passed straight through without any fetch.
        if(conversation == null || messageList == null){
            callBack?.onMessageResResult(contextMap, conversation, messageList)
            return
        }
        if (!TextUtils.equals(conversation.channelType, "im_cc")) {
            callBack?.onMessageResResult(contextMap, conversation, messageList)
            return
        }
        // A value of "1" for close_showunreadnum_biz turns the refresh off.
        if (ConfigManager.getInstance()
                .configurableInfoProvider.getConfig("cpm_data_switch", "close_showunreadnum_biz", "0") == "1"
        ) {
            callBack?.onMessageResResult(contextMap, conversation, messageList)
            return
        }
        // Keeps messages whose unread count is above zero and whose unread ext has rc equal to
        // "Y". For example, counts 2, 0 and 1 with rc values Y, Y and N select only the first
        // message.
        val listRead = ArrayList<Message>()
        messageList.forEach { message ->
            message.run {
                this.receiverState.unread.run {
                    count > 0 && TextUtils.equals(ValueUtil.getString(ext, "rc"), "Y")
                }
            }.let {
                if (it) {
                    listRead.add(message)
                }
            }
        }
        val msgCodeList: MutableList<MsgCode> = ArrayList(listRead.size)
        for (message in listRead) {
            msgCodeList.add(message.code)
        }
        if (msgCodeList.isNotEmpty()) {
            // FORCE_REMOTE bypasses cached data. If messageService is null the call is skipped
            // silently.
            MsgSdkAPI.getInstance().getDataService(identifier, "im_cc").messageService?.listMessageReceiverBrief(
                conversation.conversationCode,
                msgCodeList,
                FetchStrategy.FORCE_REMOTE,
                null,
                object : DataCallback<MessageReceiverBrief> {
                    override fun onComplete() {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onComplete")
                    }

                    override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onError($errorCode, $errorMsg, $errorObj")
                    }

                    // Data is only logged here; the message list is not updated from it.
                    override fun onData(data: MessageReceiverBrief?) {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onData($data)")
                    }
                })
        }
        // Runs right after the request is issued, without waiting for its result, and passes the
        // original list.
        callBack?.onMessageResResult(contextMap, conversation, messageList)
    }
}
