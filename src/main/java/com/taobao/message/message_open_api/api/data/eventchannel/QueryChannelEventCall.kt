/*
 * Answers a query for channel events by reading the "topic" string from the request parameters and
 * passing ChannelEventManager's result for that topic to the observer. A null or empty topic is
 * reported through onError with ERR_CODE_EVENT_KEY_NULL, and onNext is then not called.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.constant.ErrorCodes
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class QueryChannelEventCall :ICall<Any>{
    override fun call(
        api: String,
        param: JSONObject,
        callContext: MutableMap<String, Any>,
        observer: IObserver<Any>
    ) {
        val topic = param.getString("topic")
        if (TextUtils.isEmpty(topic)){
            observer.onError(CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL,"event topic is null!!!"))
        }else{
            MessageLog.w("api@channel", "queryEvent: $param")
            observer.onNext(ChannelEventManager.queryEvent(topic))
        }
    }
}
