/*
 * Fills order details into order messages on page loads and on arrival. compensateOrderInfo picks
 * messages still lacking orderInfo, fetches details from OrderService by order number, stores them
 * in localExt, persists them through the message service and then calls back with the same list.
 * Loads with a cursor wait for this; others call back first.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import android.text.TextUtils
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.datasdk.ext.order.OrderService
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData

/**
 * OrderMessageExtension 订单消息拓展
 *
 */
class OrderMessageExtension : AbsMessageDataProviderExtension() {
    override fun onLoadMessageAfter(
        loadMessageParam: LoadMessageParam,
        mode: LoadMessageMode,
        result: LoadMessageResult,
        onComplete: (LoadMessageResult) -> Unit
    ) {
        // The super call gets an empty callback, so its result is ignored and onComplete is
        // invoked only here.
        super.onLoadMessageAfter(loadMessageParam, mode, result) {}
        if (loadMessageParam.cursor != null) { // 有游标时等待订单信息补偿完成后再回调
            compensateOrderInfo(result.messages) { messages ->
                onComplete(LoadMessageResult(messages, result.hasMore, result.dataInfo))
            }
        } else {
            onComplete(result)
            compensateOrderInfo(result.messages) {}
        }
    }


    override fun onMessageArrive(
        messages: MutableList<Message>,
        onComplete: (MutableList<Message>?) -> Unit
    ) {
        compensateOrderInfo(messages, onComplete)
    }

    private fun compensateOrderInfo(
            list: MutableList<Message>,
            onComplete: (MutableList<Message>) -> Unit
    ) {
        // 筛选尚未补充订单信息的订单消息，按订单号索引
        val messageMap = list.filter {
            // Type 101 with ext subType "order", a nonzero subValue and no orderInfo yet; already
            // filled messages are skipped.
            it.msgType == 101 && TextUtils.equals(ValueUtil.getString(it.ext, "subType"),"order") && ValueUtil.getLong(it.ext,"subValue",0L) != 0L && !it.localExt.containsKey("orderInfo")
        }.associateBy {
            ValueUtil.getLong(it.ext, "subValue")
        }

        if (messageMap.isEmpty()) {
            onComplete(list)
            return
        }
        OrderService.getOrderInfos(
            messageMap.keys.toList()
        ) { orderMap ->
            val updates = arrayListOf<MessageUpdateData>()
            orderMap?.forEach { (orderCode, orderInfo) ->
                val message = messageMap[orderCode]
                if (message != null) {
                    // Mutates the message in place, so the caller's list carries the info and
                    // later passes skip it.
                    message.localExt.put("orderInfo", orderInfo)
                    val data = MessageUpdateData().apply {
                        code = message.code
                        conversationCode = message.conversationCode
                    }
                    data.setUpdateValue("localExt", mapOf(Pair("orderInfo", orderInfo)))
                    updates.add(data)
                }
            }
            // Runs even with an empty updates list; with no data service nothing is persisted, yet
            // onComplete still follows.
            MsgSdkAPI.getInstance().getDataService(runtimeContext.identifier, runtimeContext.identifierType)?.messageService?.updateMessage(updates,null,null)
            onComplete(list)
        }
    }
}
