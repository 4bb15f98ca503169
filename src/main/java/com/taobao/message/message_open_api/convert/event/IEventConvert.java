package com.taobao.message.message_open_api.convert.event;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.bean.SubscribeEvent;

/**
 * Turns a container event into the event a subscriber of the open API gets, under the key it
 * subscribed with.
 */
public interface IEventConvert {
    SubscribeEvent<Object> convert(String key, BubbleEvent event);
}
