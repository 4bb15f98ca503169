/*
 * Handles the subscribe API call by registering a ChannelSubscriber, built from the topic and the
 * caller's observer, with ChannelEventManager. unsubscribe removes that same instance, so call
 * must succeed before unsubscribe is used.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ISubscribeCall
import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelSubscriber
import com.taobao.message.message_open_api.api.data.eventchannel.bean.IChannelSubscriber
import com.taobao.message.message_open_api.constant.ErrorCodes
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class SubscribeChannelEventCall: ISubscribeCall<Any> {

    /**
     * Calling unsubscribe before a successful call reads this uninitialized property and throws. A
     * second call overwrites the reference, leaving the earlier subscriber registered with nothing
     * here pointing to it.
     */
    lateinit var mChannelSubscriber: IChannelSubscriber

    override fun call(api: String, param: JSONObject, callContext: MutableMap<String, Any>, observer: IObserver<Any>) {
        val topic = param.getString("topic")

        // A missing or empty topic is reported through the observer, and nothing is registered.
        if (TextUtils.isEmpty(topic)) {
            observer.onError(CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event topic is null!!!"))
            return
        }

        MessageLog.w("api@channel", "subscribeEvent: $param")

        mChannelSubscriber = ChannelSubscriber(topic, observer)

        ChannelEventManager.addSubscriber(mChannelSubscriber)

    }

    /**
     * Removes only the subscriber stored by the most recent successful call.
     */
    override fun unsubscribe() {
        ChannelEventManager.removeSubscriber(mChannelSubscriber)
    }

}
