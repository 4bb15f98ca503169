package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * The shop-chat (bc) channel's events: chat pages join as listeners, the channel posts to them.
 */
public interface BcEventService extends EventChannelSupport {
    void postEvent(Event event);
}
