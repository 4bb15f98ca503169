package com.taobao.message.container.common.event;

/**
 * A node of the event chain: it may intercept an event before its parent sees it, hands it to the
 * parent, and handles what the parent did not consume. Extension nodes get the event first.
 */
public interface IEventNode extends IEventDispatcher, IEventHandler {

    boolean intercept(BubbleEvent<?> event);

    void setDispatchParent(IEventNode node);

    @Override
    IEventNode getDispatchParent();

    void addExtensionNode(IEventNode node, int priority);

    void removeExtensionNode(IEventNode node);
}
