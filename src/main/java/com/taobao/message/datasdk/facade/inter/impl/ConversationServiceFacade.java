package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.List;
import java.util.Map;

/**
 * Facade over the message SDK's conversation service of one account and channel; listed
 * conversations also go into the account's conversation cache.
 */
public class ConversationServiceFacade implements IConversationServiceFacade {
    public String identifier;
    public String channelType;

    public ConversationServiceFacade(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public ConversationService service() {
        return MessageMgr.getInstance(identifier, channelType).getConversationService();
    }

    private DataCallback<List<Conversation>> caching(final DataCallback<List<Conversation>> dataCallback) {
        return new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                ConversationCacheManager.getInstance(identifier).putConversations(data);
                if (dataCallback != null) {
                    dataCallback.onData(data);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (dataCallback != null) {
                    dataCallback.onError(errorCode, errorMsg, data);
                }
            }
        };
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public void listAllConversation(Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback) {
        service().listAllConversation(bizContext, caching(dataCallback));
    }

    @Override
    public void listConversationByCCodes(List<String> conversationCodes, Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback) {
        service().listConversationByCCodes(conversationCodes, bizContext, caching(dataCallback));
    }

    @Override
    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback) {
        service().listConversationByIdentifiers(identifiers, bizContext, caching(dataCallback));
    }

    @Override
    public void listConversationWhenSyncDowngrade(Map<String, Object> bizContext, DataCallback<Boolean> dataCallback) {
        service().listConversationWhenSyncDowngrade(bizContext, dataCallback);
    }

    @Override
    public void deleteConversationByCcodes(List<String> conversationCodes, Map<String, Object> bizContext, DataCallback<Map<String, Boolean>> dataCallback) {
        service().deleteConversationByCcodes(conversationCodes, bizContext, dataCallback);
    }

    @Override
    public void saveConversationDraft(String conversationCode, String draft, Map<String, Object> bizInfo, DataCallback<Boolean> dataCallback) {
        service().saveConversationDraft(conversationCode, draft, bizInfo, dataCallback);
    }

    @Override
    public void addEventListener(ConversationService.EventListener eventListener) {
        service().addEventListener(eventListener);
    }

    @Override
    public void removeEventListener(ConversationService.EventListener eventListener) {
        service().removeEventListener(eventListener);
    }

    @Override
    public void updateInputStatusByCcode(String conversationCode, Target target, int status, Map<String, Object> extParam, DataCallback<Boolean> dataCallback) {
        service().updateInputStatusByCcode(conversationCode, target, status, extParam, dataCallback);
    }

    @Override
    public void modifyConversationRemindSwtByCcode(String conversationCode, int remindType, DataCallback<Boolean> dataCallback) {
        service().modifyConversationRemindSwtByCcode(conversationCode, remindType, dataCallback);
    }
}
