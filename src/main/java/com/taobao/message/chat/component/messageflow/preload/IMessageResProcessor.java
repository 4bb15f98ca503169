package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Prepares one kind of resource for messages before they are shown, and tells the callback (when
 * given) once it is done.
 */
public interface IMessageResProcessor {
    void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack);
}
