package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * How far the sending (upload) of a message has got, in percent.
 */
@Keep
public class SendMessageProgress implements Serializable {
    private Message message;
    private int progress;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }
}
