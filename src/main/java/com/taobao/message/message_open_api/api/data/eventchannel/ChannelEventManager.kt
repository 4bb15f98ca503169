package com.taobao.message.message_open_api.api.data.eventchannel

import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelEvent
import com.taobao.message.message_open_api.api.data.eventchannel.bean.IChannelSubscriber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The event channel of the open API: callers subscribe to a topic, senders post events to it.
 * Each event goes to the topic's subscribers at the time of posting; the last one of each topic is
 * kept for queryEvent.
 */
object ChannelEventManager {
    private val subscribers = ConcurrentHashMap<String, CopyOnWriteArrayList<IChannelSubscriber>>()
    private val lastEvents = ConcurrentHashMap<String, ChannelEvent>()

    fun addSubscriber(subscriber: IChannelSubscriber) {
        subscribers.getOrPut(subscriber.topic) { CopyOnWriteArrayList() }.add(subscriber)
    }

    fun removeSubscriber(subscriber: IChannelSubscriber) {
        subscribers[subscriber.topic]?.remove(subscriber)
    }

    fun postEvent(topic: String, event: ChannelEvent) {
        lastEvents[topic] = event
        subscribers[topic]?.forEach { it.onEvent(event) }
    }

    /** Data of the last event posted to the topic, null if none was. */
    fun queryEvent(topic: String): Any? = lastEvents[topic]?.data

    fun clear() {
        subscribers.clear()
        lastEvents.clear()
    }
}
