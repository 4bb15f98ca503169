package com.taobao.message.kit.tools.event;

/**
 * Receives events of the messaging kit.
 */
public interface EventListener {
    void onEvent(Event<?> event);
}
