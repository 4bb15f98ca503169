package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.List;
import java.util.Map;

/** The conversations of one account and channel: list, delete, drafts and input status. */
public interface IConversationServiceFacade {
    String getIdentifier();

    String getType();

    void listAllConversation(Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback);

    void listConversationByCCodes(List<String> conversationCodes, Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback);

    void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback);

    /** Lists the conversations from the server when the sync channel is down. */
    void listConversationWhenSyncDowngrade(Map<String, Object> bizContext, DataCallback<Boolean> dataCallback);

    void deleteConversationByCcodes(List<String> conversationCodes, Map<String, Object> bizContext, DataCallback<Map<String, Boolean>> dataCallback);

    void saveConversationDraft(String conversationCode, String draft, Map<String, Object> bizInfo, DataCallback<Boolean> dataCallback);

    void addEventListener(ConversationService.EventListener eventListener);

    void removeEventListener(ConversationService.EventListener eventListener);

    void updateInputStatusByCcode(String conversationCode, Target target, int status, Map<String, Object> extParam, DataCallback<Boolean> dataCallback);

    void modifyConversationRemindSwtByCcode(String conversationCode, int remindType, DataCallback<Boolean> dataCallback);
}
