package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message of a conversation: its code, conversation, sender and receiver, type and content
 * (originalData), extra values (ext, and localExt kept only on this device), the data prepared
 * for display (viewMap), send status, own read state and receivers' read state, times (send,
 * modify, and the sort time in microseconds), summary, tags and reminder.
 */
public class Message implements Serializable {

    private MsgCode code;
    private String conversationCode;
    private Target sender;
    private Target receiver;
    private int msgType;
    private Map<String, Object> originalData;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private Map<String, Object> viewMap;
    private int status;
    private int selfState;
    private MessageReceiverState receiverState;
    private long sendTime;
    private long modifyTime;
    private long sortTimeMicrosecond;
    private String summary;
    private List<String> tag;
    private Map<String, Object> reminder;

    public Message() {
    }

    public Message(MsgCode code) {
        this.code = code;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public Target getReceiver() {
        return receiver;
    }

    public void setReceiver(Target receiver) {
        this.receiver = receiver;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    /**
     * Sets one value of the local extension, making the extension when the message has none.
     */
    public void setLocalExtValue(String key, Object value) {
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        localExt.put(key, value);
    }

    public Map<String, Object> getViewMap() {
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    /** Puts one value of the view map, creating the map on the first one. */
    public void setViewMapValue(String key, Object value) {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        viewMap.put(key, value);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSelfState() {
        return selfState;
    }

    public void setSelfState(int selfState) {
        this.selfState = selfState;
    }

    public MessageReceiverState getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(MessageReceiverState receiverState) {
        this.receiverState = receiverState;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getSortTimeMicrosecond() {
        return sortTimeMicrosecond;
    }

    public void setSortTimeMicrosecond(long sortTimeMicrosecond) {
        this.sortTimeMicrosecond = sortTimeMicrosecond;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public Map<String, Object> getReminder() {
        return reminder;
    }

    public void setReminder(Map<String, Object> reminder) {
        this.reminder = reminder;
    }

    @Override
    public String toString() {
        return "Message{code=" + code + ", conversationCode=" + conversationCode + ", msgType=" + msgType + ", status=" + status + "}";
    }
}
