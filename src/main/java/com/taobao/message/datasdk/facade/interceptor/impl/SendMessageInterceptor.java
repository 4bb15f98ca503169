/*
 * Runs the first step of full-link monitoring for outgoing send models before the send proceeds.
 * The helper is built for the account's user id, stored as a string. The second call argument, an
 * options map, is swapped for the map the helper returns.
 */
package com.taobao.message.datasdk.facade.interceptor.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.annotation.intercept.IMethodInterceptor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.taobao.message.monitor.helper.MessageFullLinkHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SendMessage 链路拦截
 *
 */
public class SendMessageInterceptor implements IMethodInterceptor{
    public String userId;
    public MessageFullLinkHelper messageFullLinkHelper;
    public SendMessageInterceptor(String identifier, String type) {
        this.userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        this.messageFullLinkHelper = new MessageFullLinkHelper(userId);
    }

    /**
     * Checks run in order: an empty array throws, then a null first argument returns the arguments
     * unchanged, then a non-List first argument throws. The elements are assumed to be
     * SendMessageModel instances without being checked.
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
            List<SendMessageModel> msgList = (List<SendMessageModel>)params[0];
            Map<String,Object> param;
            // A null options map becomes a new empty map before the helper call, and a non-Map
            // value throws.
            if(params[1] == null){
                param = new HashMap<>();
            }else if(params[1] instanceof Map){
                param = (Map<String,Object>)params[1];

            }else {
                throw new RuntimeException("params[1]'type = "+params[1].getClass());
            }
            // The map returned by sendMessageFirstStep becomes the second argument of the
            // intercepted send.
            params[1] = messageFullLinkHelper.sendMessageFirstStep(msgList, param);
            return params;
        }else {
            throw new RuntimeException("params[0]'type = "+params[0].getClass());
        }
    }
}
