package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;

/**
 * What a conversation shows: its name, draft, unread count, the time up to which it was read and
 * its last message.
 */
public class ConversationContent implements Serializable {

    private String conversationName;
    private String draft;
    private int unReadNumber;
    private long readOffsetTime;
    private MessageSummary lastMessageSummary;

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getUnReadNumber() {
        return unReadNumber;
    }

    public void setUnReadNumber(int unReadNumber) {
        this.unReadNumber = unReadNumber;
    }

    public long getReadOffsetTime() {
        return readOffsetTime;
    }

    public void setReadOffsetTime(long readOffsetTime) {
        this.readOffsetTime = readOffsetTime;
    }

    public MessageSummary getLastMessageSummary() {
        return lastMessageSummary;
    }

    public void setLastMessageSummary(MessageSummary lastMessageSummary) {
        this.lastMessageSummary = lastMessageSummary;
    }

}
