package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * The conversations of one account over all its channels (MsgSdkAPI.getAllConversationService,
 * registered under the name "all").
 */
public interface IAllConversationServiceFacade {
    void listAllConversation(Map<String, Object> bizContext, DataCallback<List<Conversation>> dataCallback);
}
