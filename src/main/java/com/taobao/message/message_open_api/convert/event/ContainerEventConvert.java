package com.taobao.message.message_open_api.convert.event;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.message_open_api.bean.SubscribeEvent;

/**
 * A container event goes to the subscriber under its key with the event's data map.
 */
public class ContainerEventConvert implements IEventConvert {
    @Override
    public SubscribeEvent<Object> convert(String key, BubbleEvent event) {
        return SubscribeEvent.obtain(key, event == null ? null : event.data);
    }
}
