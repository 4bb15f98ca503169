package com.taobao.message.chat.component.messageflow.dp;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Joins in the message flow's loads: it may pick another cursor to page from, and it sees each
 * loaded page and each arrival before they are shown (the callback, when given, goes on with
 * them).
 */
public interface IMessageLoadHook {

    Message customCursor(Conversation conversation, Message cursor, List<Message> list);

    void loadMessageAfter(Conversation conversation, Map<String, Object> map, Message cursor, List<Message> resultList,
                          IMessageResPreLoadCallBack callBack);

    void arriveMessageAfter(Conversation conversation, Map<String, Object> map, Message message, List<Message> list,
                            IMessageResPreLoadCallBack callBack);
}
