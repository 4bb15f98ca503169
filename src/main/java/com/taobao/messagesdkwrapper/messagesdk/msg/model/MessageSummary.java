package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;

/**
 * A short form of a message for the conversation list: its code, type, sender, text, send time
 * and own read state.
 */
public class MessageSummary implements Serializable {

    private MsgCode code;
    private int msgType;
    private Target sender;
    private String content;
    private long sendTime;
    private int selfStatus;

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSelfStatus() {
        return selfStatus;
    }

    public void setSelfStatus(int selfStatus) {
        this.selfStatus = selfStatus;
    }

}
