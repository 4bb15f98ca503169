package com.taobao.message.launcher.utils;

import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.EServiceContact;
import com.taobao.message.datasdk.facade.bc.splitflow.NewByPassImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * Extra values of a BC (im pass) conversation that its bypass service keeps for the account.
 */
public class ExtraUtils {

    /**
     * The nick of the service account the conversation passes through: the one the chat page was
     * opened with, else the staff it was dispatched to; null when the bypass knows neither.
     */
    public static String getImPassNick(String identifier, Conversation conversation) {
        if (conversation == null || conversation.getConversationCode() == null) {
            return null;
        }
        NewByPassImpl byPass = NewByPassImpl.getInstance(identifier, conversation.getChannelType());
        EServiceContact contact = byPass.getServiceContact(conversation.getConversationCode());
        if (contact != null && contact.targetNick != null) {
            return contact.targetNick;
        }
        ConversationContext context = byPass.getByPassDispatchTargetContext(conversation.getConversationCode());
        return context == null ? null : context.getTargetNick();
    }
}
