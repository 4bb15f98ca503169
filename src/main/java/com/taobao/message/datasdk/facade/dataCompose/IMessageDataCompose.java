package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/** Completes messages (profiles, view data) before they reach the listeners and callers. */
public interface IMessageDataCompose {
    void handleMsg(List<Message> list, Map<String, Object> enterParam, boolean isSync, DataCallback<List<Message>> listDataCallback);
}
