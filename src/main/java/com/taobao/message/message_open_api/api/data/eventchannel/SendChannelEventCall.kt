/*
 * Handles the send-event API call. It checks that the JSON parameters include a topic and data,
 * then posts the data object to ChannelEventManager as a ChannelEvent under that topic.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelEvent
import com.taobao.message.message_open_api.constant.ErrorCodes
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class SendChannelEventCall: ICall<Any> {

    override fun call(api: String, param: JSONObject, callContext: MutableMap<String, Any>, observer: IObserver<Any>) {
        // Only the presence of the keys is checked here, not their values.
        if(!param.containsKey("topic") || !param.containsKey("data")){
            observer.onError(CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param is invalid!!!"))
            return
        }

        val topic = param.getString("topic")
        val data = param.getJSONObject("data")

        MessageLog.w("api@channel", "sendEvent: $param")

        // The observer is not notified on success. It hears back only through the
        // invalid-parameter error above.
        ChannelEventManager.postEvent(topic,  ChannelEvent(data = data))
    }
}
