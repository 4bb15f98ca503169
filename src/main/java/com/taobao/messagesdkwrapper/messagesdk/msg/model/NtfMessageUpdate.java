package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * Notice that a message changed: the message now, and the changed fields.
 */
@Keep
public class NtfMessageUpdate implements Serializable {
    private Message message;
    private Map<String, Object> delta;

    public Message getMessage() {
        return message;
    }

    public Map<String, Object> getDelta() {
        return delta;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setDelta(Map<String, Object> delta) {
        this.delta = delta;
    }
}
