package com.taobao.message.datasdk.facade.inter;

/**
 * A conversation event listener that gets its conversations with their data composed (view values
 * filled in by the open points) before the events reach it.
 */
public abstract class AbstractConversationEventListenerWithDataCompose extends AbstractConversationEventListener {
}
