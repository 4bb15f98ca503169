package com.taobao.message.datasdk.ext.event;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * The IM events of one account and channel (registered by the CC channel initializer under
 * identifier and channel type), which pages join and leave.
 */
public interface EventService extends EventChannelSupport {
    void postEvent(Event<?> event);
}
