/*
 * Bundles one conversation with the messages that matched in it. MessageMergeProfileHelper hands
 * messageFtsList itself, not a copy, to the profile lookup keyed by conversationViewMapFts.
 */
package com.taobao.message.search.engine.module;

import java.io.Serializable;
import java.util.List;

public class MessageSearchModelWap implements Serializable {

    /**
     * Set on its own; nothing here keeps it equal to the size of messageFtsList.
     */
    public int messageCount;
    public List<MessageFts> messageFtsList;
    public ConversationViewMapFts conversationViewMapFts;

    public ConversationViewMapFts getConversationViewMapFts() {
        return conversationViewMapFts;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public List<MessageFts> getMessageFtsList() {
        return messageFtsList;
    }

    public void setConversationViewMapFts(ConversationViewMapFts conversationViewMapFts) {
        this.conversationViewMapFts = conversationViewMapFts;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageFtsList(List<MessageFts> messageFtsList) {
        this.messageFtsList = messageFtsList;
    }
}
