package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The host of an image detail viewer (ImageDetailFragment), such as the interactive detail page:
 * it gets the viewer's events (ImageDetailContract.Event) and is told when the viewer moves to
 * another message.
 */
public interface IImageDetailControlListener {

    void handleEvent(BubbleEvent<?> event);

    void handleMessageChange(Message message);
}
