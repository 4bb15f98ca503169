package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The preload of the official notify card (type 21012), a compat card: no line gives the fields
 * of its pictures (OfficialCompatCardContent holds none), so it has none to preload and tells
 * the callback, when given, at once.
 */
public class OfficialNotifyCardResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> contextMap, Conversation conversation, List<Message> messageList, IMessageResCallBack resCallBack) {
        preFetchImages(new ArrayList<ImageInfo>(), contextMap, conversation, messageList, resCallBack);
    }
}
