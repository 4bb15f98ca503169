package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;

/**
 * A message event listener that gets its messages with their data composed (view values filled
 * in by the open points) before the events reach it.
 */
public interface MessageEventListenerWithDataCompose extends MessageService.EventListener {
}
