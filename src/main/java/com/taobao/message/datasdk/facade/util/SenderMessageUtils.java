package com.taobao.message.datasdk.facade.util;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;

/**
 * The sender's values on the BC channel's outgoing messages. No line of the program gives which
 * values they carry nor under which keys (the "sender_nick" of arriving messages names a
 * dispatched staff, NewByPassImpl, and would point the conversation back at its own sender), so
 * the messages go on as they are.
 */
public class SenderMessageUtils {

    public static void addSendMessageInfo(String identifier, Conversation conversation, List<SendMessageModel> messages) {
    }
}
