/*
 * Turns type-101 messages whose local extension marks them as orders into order card view data.
 * convert first checks isOrderMessage, then convertToOrderMessageVO reads the order info from
 * localExt in one of three forms and changes the view object's type and bubble flag. It then
 * builds a flat JSON map of display fields, which a layout template filled with the order's own
 * fields may override. Finally the map is stored in the message's view map, and localExt gets a
 * convertFrom entry.
 */
package com.taobao.message.chat.component.messageflow.view.extend.order

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.convert.ConvertContext
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.view.extend.mergeJSONObject
import com.taobao.message.datasdk.ext.order.OrderInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.ValueUtil
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Converts order card messages of type 101 into a view object that carries the type ORDER_MSG_TYPE
 * and pelrito convert data.
 */
class OrderMessageConverter : ITypeMessageConverter {
    override fun isSupport(msgType: Int): Boolean {
        return msgType == 101
    }

    /**
     * Returns false without touching messageVO or the message when the subType or orderInfo checks
     * fail.
     */
    override fun convert(
        messageDO: Message,
        convertContext: ConvertContext,
        messageVO: MessageVO<*>
    ): Boolean {
        if (isOrderMessage(messageDO)) {
            return convertToOrderMessageVO(messageDO, convertContext, messageVO)
        }
        return false
    }

    private fun convertToOrderMessageVO(
        messageDO: Message,
        convertContext: ConvertContext,
        messageVO: MessageVO<*>
    ): Boolean {
        // Accepts an OrderInfo, a JSONObject (re-serialised, then parsed into OrderInfo) or a JSON
        // string. Any other type throws in debug builds and otherwise returns false before
        // anything is changed.
        var orderInfo: OrderInfo? = null
        val orderInfoObj = messageDO.localExt["orderInfo"]
        if (orderInfoObj is OrderInfo) {
            orderInfo = orderInfoObj
        } else if (orderInfoObj is JSONObject) {
            orderInfo = JSON.parseObject(
                orderInfoObj.toJSONString(),
                OrderInfo::class.java
            )
        } else if (orderInfoObj is String) {
            orderInfo = JSON.parseObject(orderInfoObj, OrderInfo::class.java)
        } else {
            if (Env.isDebug()) {
                throw RuntimeException("orderInfoObj class error, = " + orderInfoObj!!.javaClass.name)
            }
            return false
        }
        // Changes start only after the order info is resolved, so a false return above leaves
        // messageVO as it was.
        messageVO.msgType = ORDER_MSG_TYPE
        messageVO.needBubble = false
        val orderData = JSONObject()
        orderData["orderTitle"] = "你正在咨询的订单"
        orderData["itemUrl"] = orderInfo!!.firstItemUrl
        orderData["itemTitle"] = orderInfo.firstItemName
        orderData["itemQuantity"] = orderInfo.totalQuantity
        orderData["totalPrice"] = orderInfo.totalPrice
        orderData["btnText"] = "查看"
        orderData["orderId"] = orderInfo.orderId.toString()
        orderData["orderCreateTime"] = orderInfo.createTime
        val changeLayoutInfoObj =
            messageDO.localExt["changeLayoutInfo"]
        // Only keys already present in orderData can be replaced. Each one found in
        // changeLayoutInfo takes that template string, bound by URLUtil with the order serialised
        // to a JSON map as context. Keys the template lacks keep the values set above.
        if (changeLayoutInfoObj is JSONObject) {
            orderData.mergeJSONObject(
                changeLayoutInfoObj, JSON.parseObject(
                    JSON.toJSONString(
                        orderInfo
                    )
                )
            )
        }
        messageDO.setViewMapValue("pelritoConvertData", orderData)
        val localExt = messageDO.localExt
        localExt["convertFrom"] = "bc"
        return true
    }

    /**
     * Checks only localExt (non-null, subType equal to "order", an orderInfo key present), not the
     * message type.
     */
    fun isOrderMessage(message: Message): Boolean {
        // 订单卡片消息
        return (message.localExt != null && TextUtils.equals(
            ValueUtil.getString(
                message.localExt,
                "subType"
            ), "order"
        )
                && message.localExt.containsKey("orderInfo"))
    }

    companion object {
        @JvmField
        var ORDER_MSG_TYPE = 114001
    }
}
