package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that the send status of a message changed.
 */
@Keep
public class NtfMessageStatusUpdate implements Serializable {
    private MsgCode code;

    public MsgCode getCode() {
        return code;
    }

    private int status;
    private String conversationCode;

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }
}
