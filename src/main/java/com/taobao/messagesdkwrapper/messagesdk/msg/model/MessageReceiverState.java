package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;

/**
 * Read state of a sent message among its receivers: the unread count.
 */
public class MessageReceiverState implements Serializable {
    private MessageReceiverBrief unread = new MessageReceiverBrief();

    public MessageReceiverBrief getUnread() {
        return unread;
    }

    public void setUnread(MessageReceiverBrief unread) {
        this.unread = unread;
    }
}
