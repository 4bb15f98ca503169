/*
 * Pairs one matched goods message with the conversation it belongs to. MessageMergeProfileHelper
 * drops pairs whose conversation is null and wraps the message into a one-element list keyed by
 * that conversation.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;

public class GoodsSearchModelWap implements Serializable {
    public MessageFts messageFts;
    public ConversationViewMapFts conversationViewMapFts;

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public MessageFts getMessageFts() {
        return messageFts;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }

    public void setMessageFts(MessageFts messageFts) {
        this.messageFts = messageFts;
    }
}
