package com.taobao.message.container.common.event;

/**
 * Handles one bubbling event; returns true when it consumed the event.
 */
public interface IEventHandler {
    boolean handleEvent(BubbleEvent<?> event);
}
