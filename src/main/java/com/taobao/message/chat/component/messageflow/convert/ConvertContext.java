package com.taobao.message.chat.component.messageflow.convert;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

/**
 * What the converters of one chat know of it: the account and data source, the conversation and
 * the chat's message view rules.
 */
public class ConvertContext {
    private final String identity;
    private final String dataSource;
    private final IAccount account;
    private final ConversationIdentifier conversationIdentifier;
    private final IMessageViewConfigService messageViewConfigService;

    public ConvertContext(String identity, String dataSource, IAccount account, ConversationIdentifier conversationIdentifier,
                          IMessageViewConfigService messageViewConfigService) {
        this.identity = identity;
        this.dataSource = dataSource;
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        this.messageViewConfigService = messageViewConfigService;
    }

    public String getIdentity() {
        return identity;
    }

    public String getDataSource() {
        return dataSource;
    }

    public IAccount getAccount() {
        return account;
    }

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public IMessageViewConfigService getMessageViewConfigService() {
        return messageViewConfigService;
    }
}
