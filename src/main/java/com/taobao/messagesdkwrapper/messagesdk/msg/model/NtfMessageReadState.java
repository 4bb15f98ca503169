package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that the read state of a message at its receivers changed.
 */
@Keep
public class NtfMessageReadState implements Serializable {
    private MsgCode code;
    private String conversationCode;
    private MessageReceiverState state;

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public MessageReceiverState getState() {
        return state;
    }

    public void setState(MessageReceiverState state) {
        this.state = state;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }
}
