package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Told when a processor has prepared the resources (heads, views, relations) of some messages.
 */
public interface IMessageResCallBack {
    void onMessageResResult(Map<String, Object> callbackExt, Conversation conversation, List<Message> messageList);
}
