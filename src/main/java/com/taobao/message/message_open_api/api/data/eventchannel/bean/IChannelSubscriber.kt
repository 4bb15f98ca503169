package com.taobao.message.message_open_api.api.data.eventchannel.bean

/**
 * Subscriber of one channel topic: told each event posted to that topic.
 */
interface IChannelSubscriber {
    val topic: String

    fun onEvent(event: ChannelEvent)
}
