package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A change to one stored message: the message's code and conversation, and the new value of each
 * changed field by name.
 */
@Keep
public class MessageUpdateData implements Serializable {
    private MsgCode code;
    private String conversationCode;
    private Map<String, Object> update = new HashMap<>();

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

    public Map<String, Object> getUpdate() {
        return update;
    }

    public void setUpdate(Map<String, Object> update) {
        this.update = update;
    }

    public void setUpdateValue(String key, Object value) {
        if (update == null) {
            update = new HashMap<>();
        }
        update.put(key, value);
    }
}
