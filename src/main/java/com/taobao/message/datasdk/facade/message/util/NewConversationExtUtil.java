package com.taobao.message.datasdk.facade.message.util;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

/**
 * Reads what the data SDK keeps beside a conversation: its view map, where the conversation list
 * (ImChatService) also reads the target's nick ("nick").
 */
public class NewConversationExtUtil {

    /**
     * The nick of the conversation's target user, or null when the conversation has none.
     */
    public static String getUserNick(Conversation conversation) {
        if (conversation == null || conversation.getViewMap() == null) {
            return null;
        }
        return ValueUtil.getString(conversation.getViewMap(), "nick");
    }
}
