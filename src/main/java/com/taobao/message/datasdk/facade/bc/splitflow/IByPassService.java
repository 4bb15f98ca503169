package com.taobao.message.datasdk.facade.bc.splitflow;

import android.os.Bundle;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

/**
 * The split flow of shop conversations: a shop's conversation may be dispatched to one of its
 * service accounts; arriving messages set that target, outgoing messages are sent to it.
 */
public interface IByPassService {

    /** Sets the dispatch target of the conversations of arrived messages. */
    void changeConversationContext(List<Message> messages);

    /** Points an outgoing message of the conversation at its dispatch target. */
    void changeSendMessageReceiveTarget(SendMessageModel message, Conversation conversation);

    /** The conversation's dispatch target, or null when it has none. */
    ConversationContext getByPassDispatchTargetContext(String conversationCode);

    void newChangeConversationContext(String conversationCode, String targetId, String targetNick);

    /** Whether a chat page opened with these parameters is dispatched, and to whom. */
    void checkNeedByPass(Bundle param, String conversationCode, String targetNick);
}
