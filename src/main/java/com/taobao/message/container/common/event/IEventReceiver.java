package com.taobao.message.container.common.event;

/**
 * Receives events sent down the component tree.
 */
public interface IEventReceiver {
    void onReceive(NotifyEvent<?> event);
}
