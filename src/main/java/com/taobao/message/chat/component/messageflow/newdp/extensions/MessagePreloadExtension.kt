/*
 * Tracks a preload status across each message load and hands loaded messages to an
 * IMessageResPreLoadProvider taken from GlobalContainer. The status moves to PRELOADING before a
 * load, to PRELOAD_COMPLETE when it completes and back to NO_PRELOAD on error. After a load with a
 * cursor, completion waits for the provider's callback; without a cursor the result is passed on
 * first and the provider runs afterwards.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import java.util.concurrent.atomic.AtomicInteger

class MessagePreloadExtension : AbsMessageDataProviderExtension() {
    companion object {
        // 没有预取过
        const val NO_PRELOAD = 0
        // 预取中
        const val PRELOADING = 1
        // 预取完成
        const val PRELOAD_COMPLETE = 2
    }

    /**
     * 预取状态
     */
    private val preloadStatus = AtomicInteger(NO_PRELOAD)

    fun getPreloadStatus(): Int = preloadStatus.get()

    override fun onLoadMessageBefore(loadMessageParam: LoadMessageParam, mode: LoadMessageMode) {
        super.onLoadMessageBefore(loadMessageParam, mode)
        preloadStatus.set(PRELOADING)
    }

    override fun onLoadMessageAfter(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        result: LoadMessageResult,
        onComplete: (LoadMessageResult) -> Unit
    ) {
        val preload = GlobalContainer.getInstance().get(IMessageResPreLoadProvider::class.java)
        // With no provider registered or a downgraded one, the result passes through unprocessed.
        if(preload == null || preload.isDowngrade) {
            onComplete(result)
        } else {
            // Writes into the caller's extInfo map, which is then handed to the provider.
            loadMessageParam.extInfo["dataSource"] = runtimeContext.identifierType

            if (loadMessageParam.cursor != null) { // 有游标时需要阻塞等待预取响应
                // onComplete runs only from the provider callback, with the provider's list but
                // the original hasMore and dataInfo.
                preload.syncDealMessageRes(runtimeContext.conversation,loadMessageParam.extInfo,result.messages, object :
                    IMessageResPreLoadCallBack {
                    override fun onMessageResLoadComplete(messageList: MutableList<Message>) {
                        onComplete(LoadMessageResult(messageList, result.hasMore, result.dataInfo))
                    }
                })
            } else { // 如果是其他情景需要立即回调，响应预取
                // The caller gets the unprocessed messages before dealMessageRes is called.
                onComplete(result)
                preload.dealMessageRes(runtimeContext.conversation,loadMessageParam.extInfo,result.messages)
            }
        }
    }

    override fun onLoadMessageComplete(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        result: LoadMessageResult
    ) {
        preloadStatus.set(PRELOAD_COMPLETE)
    }

    override fun onLoadMessageError(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        errorCode: String?,
        errorMsg: String?,
        errorObj: Any?
    ) {
        super.onLoadMessageError(loadMessageParam, mode, errorCode, errorMsg, errorObj)
        // Resets so a failed load reads as never preloaded.
        preloadStatus.set(NO_PRELOAD)
    }
}
