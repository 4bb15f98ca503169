package com.taobao.message.datasdk.facade.bc.splitflow;

/**
 * Where a shop conversation is dispatched to: the service account (id and nick) that receives
 * what is sent in it.
 */
public class ConversationContext {

    public String conversationCode;

    public String targetId;

    public String targetNick;

    public ConversationContext(String conversationCode, String targetId, String targetNick) {
        this.conversationCode = conversationCode;
        this.targetId = targetId;
        this.targetNick = targetNick;
    }

    public String getConversationCode() {
        return conversationCode;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetNick() {
        return targetNick;
    }
}
