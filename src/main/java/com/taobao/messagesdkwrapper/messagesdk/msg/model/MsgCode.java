package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;

/**
 * Identity of a message: the server's message id and the sending client's id. Two codes are equal
 * when both ids are.
 */
public class MsgCode implements Serializable {

    private String messageId;
    private String clientId;

    public MsgCode() {
    }

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public static MsgCode obtain(String messageId, String clientId) {
        return new MsgCode(messageId, clientId);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCode)) {
            return false;
        }
        MsgCode other = (MsgCode) o;
        return (messageId == null ? other.messageId == null : messageId.equals(other.messageId))
                && (clientId == null ? other.clientId == null : clientId.equals(other.clientId));
    }

    @Override
    public int hashCode() {
        return 31 * (messageId == null ? 0 : messageId.hashCode()) + (clientId == null ? 0 : clientId.hashCode());
    }

    @Override
    public String toString() {
        return "MsgCode{messageId=" + messageId + ", clientId=" + clientId + "}";
    }
}
