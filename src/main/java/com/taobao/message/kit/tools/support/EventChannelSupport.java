package com.taobao.message.kit.tools.support;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * A source of events that listeners can join and leave.
 */
public interface EventChannelSupport {
    void addEventListener(EventListener listener);

    void removeEventListener(EventListener listener);
}
