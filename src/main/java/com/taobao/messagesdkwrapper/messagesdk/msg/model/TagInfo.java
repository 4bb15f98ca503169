package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A tag put on a conversation.
 */
@Keep
public class TagInfo implements Serializable {
    private String tag;
    private String conversationCode;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }
}
