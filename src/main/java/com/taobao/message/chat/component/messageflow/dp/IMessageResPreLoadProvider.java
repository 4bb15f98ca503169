package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Prepares the resources (images, heads, ...) of messages before they are shown.
 */
public interface IMessageResPreLoadProvider {

    /**
     * Starts preparing without waiting.
     */
    void dealMessageRes(Conversation conversation, Map<String, Object> extMap, List<Message> messageList);

    /**
     * Prepares a loaded page and calls back when it is ready.
     */
    void syncDealMessageRes(Conversation conversation, Map<String, Object> extMap, List<Message> messageList,
                            IMessageResPreLoadCallBack preLoadCallBack);

    /**
     * Prepares arrived messages and calls back when they are ready.
     */
    void syncDealMessageArrive(Conversation conversation, Map<String, Object> extMap, List<Message> messageList,
                               IMessageResPreLoadCallBack preLoadCallBack);

    /**
     * Whether preparing is switched off; messages then go on as they are.
     */
    boolean isDowngrade();
}
