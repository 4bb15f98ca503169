package com.taobao.message.kit.util;

import com.taobao.message.kit.eventbus.EventBus;

/**
 * The kit's shared EventBus.
 */
public class EventBusHelper {
    public static EventBus getEventBusInstance() {
        return EventBus.getDefault();
    }
}
