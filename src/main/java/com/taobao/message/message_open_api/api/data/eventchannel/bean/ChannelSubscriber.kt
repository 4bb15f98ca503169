package com.taobao.message.message_open_api.api.data.eventchannel.bean

import com.taobao.message.message_open_api.core.IObserver

/**
 * Subscriber of an open API caller: hands the data of each event on its topic to the caller's
 * observer.
 */
class ChannelSubscriber(override val topic: String, val observer: IObserver<Any>) : IChannelSubscriber {
    override fun onEvent(event: ChannelEvent) {
        observer.onNext(event.data)
    }
}
