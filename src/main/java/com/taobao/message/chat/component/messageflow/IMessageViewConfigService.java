package com.taobao.message.chat.component.messageflow;

import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The chat's rules for how its text messages show: whether a message may be quoted and whether a
 * quote in it is shown.
 */
public interface IMessageViewConfigService {
    boolean isCanQuote(long userId, Message message, TextMsgBody body, ConversationIdentifier conversationIdentifier);

    boolean isEnableQuote(long userId, Message message, TextMsgBody body, ConversationIdentifier conversationIdentifier);
}
