package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;

import java.util.List;

/**
 * Hands an event posted on the message service to those of its message listeners that also
 * listen to posted events.
 */
public class MsgWrapperEventListener implements EventListener {

    private final List<MessageService.EventListener> listeners;

    public MsgWrapperEventListener(List<MessageService.EventListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onEvent(Event<?> event) {
        if (listeners == null) {
            return;
        }
        for (MessageService.EventListener listener : listeners) {
            if (listener instanceof EventListener) {
                ((EventListener) listener).onEvent(event);
            }
        }
    }
}
