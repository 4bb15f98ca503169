package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Notice that the messages of a conversation were deleted.
 */
@Keep
public class NtfDeleteConversationMessage implements Serializable {
    private String conversationCode;

    public String getConversationCode() {
        return conversationCode;
    }
}
