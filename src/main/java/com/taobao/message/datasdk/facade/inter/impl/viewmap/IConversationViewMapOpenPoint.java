package com.taobao.message.datasdk.facade.inter.impl.viewmap;

import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * Fills in the view values of loaded conversations. Returning true means the point answers through
 * the callback.
 */
public interface IConversationViewMapOpenPoint extends IBaseSdkPoint {
    boolean handle(List<Conversation> conversations, Map<String, Object> params, DataCallback<List<Conversation>> callback);
}
