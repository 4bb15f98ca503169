package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;

/**
 * How many receivers of a message are in one state (e.g. unread).
 */
public class MessageReceiverBrief implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
