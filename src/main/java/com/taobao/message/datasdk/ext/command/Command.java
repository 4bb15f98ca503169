package com.taobao.message.datasdk.ext.command;

import java.io.Serializable;
import java.util.Map;

/**
 * A command that the server pushes to the client (event type "1000001" on the CommandService
 * channel): the receiver it is meant for, the conversation it is about (null for a command to the
 * whole client), and its data as a JSON string.
 */
public class Command implements Serializable {

    private Map<String, Object> receiverTarget;
    private Map<String, Object> cvsTarget;
    private String data;

    public Map<String, Object> getReceiverTarget() {
        return receiverTarget;
    }

    public void setReceiverTarget(Map<String, Object> receiverTarget) {
        this.receiverTarget = receiverTarget;
    }

    public Map<String, Object> getCvsTarget() {
        return cvsTarget;
    }

    public void setCvsTarget(Map<String, Object> cvsTarget) {
        this.cvsTarget = cvsTarget;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
