/*
 * Passes the conversation identifiers of a list-by-identifiers call to a full-link monitoring
 * helper. The helper is built for the account's user id. The second call argument, an options map,
 * is replaced by the map the helper's first step returns. The identifier list itself is left as it
 * is.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.taobao.message.monitor.helper.ConversationFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListConversationByIdentifiers 链路拦截
 *
 */
public class ListConversationByIdentifiersInterceptor implements IMethodInterceptor {
    public ConversationFullLinkHelper conversationFullLinkHelper;

    /**
     * The user id is read from the account registered under identifier and turned into a string.
     * The type argument is not used.
     */
    public ListConversationByIdentifiersInterceptor(String identifier, String type) {
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        this.conversationFullLinkHelper = new ConversationFullLinkHelper(userId);
    }

    /**
     * An empty array throws. A null first argument returns everything unchanged without touching
     * the second argument. A first argument that is not a List throws.
     */
    @Override
    public Object[] intercept(Object... params) {
        if(params.length == 0){
            throw new RuntimeException("param is empty");
        }
        if(params[0] == null){
            return params;
        }
        if(params[0] instanceof List){
            List<ConversationIdentifier> conversationIdentifierList = (List<ConversationIdentifier>) params[0];
            Map<String,Object> param;
            // A null options map is replaced by a fresh empty map, so the helper always receives a
            // map. Any non-Map value throws.
            if(params[1] == null){
                param = new HashMap<>();
            }else if(params[1] instanceof Map){
                param = (Map<String,Object>) params[1];

            }else {
                throw new RuntimeException("params[1]'type = "+params[1].getClass());
            }
            // The helper's return value becomes the new second argument, so the intercepted call
            // sees the map the helper produced, not necessarily the caller's.
            params[1] = conversationFullLinkHelper.listConvByIdentifiersFirstStep(conversationIdentifierList, param);
            return params;
        }else {
            throw new RuntimeException("params[0]'type = "+params[0].getClass());
        }
    }
}
