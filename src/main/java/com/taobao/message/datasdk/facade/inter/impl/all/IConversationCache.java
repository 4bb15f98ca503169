package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.List;

/** The conversations of one account kept in memory, found by conversation code or identifier. */
public interface IConversationCache {
    Conversation getConversation(String conversationCode);

    Conversation getConversation(ConversationIdentifier conversationIdentifier);

    void putConversations(List<Conversation> conversations);

    void getConversationList(List<String> conversationCodes, boolean needRemote, DataCallback<List<Conversation>> dataCallback, String channelType);

    void clearAll();
}
