package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;
import java.util.Map;

/** Completes conversations (profiles, view data) before they reach the listeners and callers. */
public interface IConversationDataCompose {
    void handleConv(List<Conversation> list, Map<String, Object> enterParam, boolean isSync, DataCallback<List<Conversation>> listDataCallback);
}
