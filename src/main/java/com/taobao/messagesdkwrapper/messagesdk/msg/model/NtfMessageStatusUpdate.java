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
}
