package com.taobao.message.groupchat.component.groupjoin.grid;

import com.taobao.message.kit.tools.event.EventListener;

/**
 * A widget that reports its clicks to one event listener.
 */
public interface IEventHandler {
    void setEventListener(EventListener eventListener);
}
