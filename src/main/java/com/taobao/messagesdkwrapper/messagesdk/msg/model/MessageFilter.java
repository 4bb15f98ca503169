package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Which messages a listing returns: only those of the added types (all when none is added).
 */
@Keep
public class MessageFilter implements Serializable {
    private final List<Integer> msgTypes = new ArrayList<>();

    public void addMsgType(int msgType) {
        msgTypes.add(msgType);
    }

    public List<Integer> getMsgTypes() {
        return msgTypes;
    }
}
