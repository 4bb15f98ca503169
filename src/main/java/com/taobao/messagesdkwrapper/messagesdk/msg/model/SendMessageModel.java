package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A message to send: its conversation, type and content, the summary shown for it, its extra and
 * local values, and its receivers.
 */
@Keep
public class SendMessageModel implements Serializable {
    private String conversationCode;
    private int msgType;
    private Map<String, Object> originalData;
    private String summary;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    private List<Target> receivers;

    public SendMessageModel() {
    }

    @SuppressWarnings("unchecked")
    public SendMessageModel(String conversationCode, int msgType, Map originalData, String summary, Map ext,
                            Map localExt, List<Target> receivers) {
        this.conversationCode = conversationCode;
        this.msgType = msgType;
        this.originalData = originalData;
        this.summary = summary;
        this.ext = ext;
        this.localExt = localExt;
        this.receivers = receivers;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public int getMsgType() {
        return msgType;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public void setOriginalData(Map<String, Object> originalData) {
        this.originalData = originalData;
    }

    public String getSummary() {
        return summary;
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

    public List<Target> getReceivers() {
        return receivers;
    }
}
