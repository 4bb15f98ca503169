package com.taobao.message.container.common.event;

/**
 * Something that sends bubbling events on to its dispatch parent.
 */
public interface IEventDispatcher {
    boolean dispatch(BubbleEvent<?> event);

    IEventDispatcher getDispatchParent();
}
