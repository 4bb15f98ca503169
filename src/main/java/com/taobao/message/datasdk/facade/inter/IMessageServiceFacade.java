package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;
import java.util.Map;

/**
 * The messages of one account and channel: send, list, update, revoke and delete them, and the
 * listeners told of their changes.
 */
public interface IMessageServiceFacade {
    void init();

    void unInit();

    String getIdentifier();

    String getType();

    void addEventListener(MessageService.EventListener eventListener);

    void removeEventListener(MessageService.EventListener eventListener);

    void postEvent(Event event);

    void sendMessages(List<SendMessageModel> msgList, Map<String, Object> map, DataCallback<List<Message>> dataCallback);

    void sendLocalMessages(List<SendMessageModel> msgList, Map<String, Object> map, DataCallback<List<Message>> dataCallback);

    void reSendMessage(List<Message> messageList, Map<String, Object> map, DataCallback<List<Message>> dataCallback);

    void revokeMessage(List<Message> messageList, Map<String, Object> map, DataCallback<Map<MsgCode, Boolean>> dataCallback);

    void deleteMessage(List<Message> messageList, Map<String, Object> map, DataCallback<Map<MsgCode, Boolean>> dataCallback);

    void deleteMessageByConversationCodes(List<String> codeList, Map<String, Object> map, DataCallback<Map<String, Boolean>> callback);

    void deleteMessageByTags(List<TagInfo> tagInfos, Map<String, Object> map, DataCallback<Map<TagInfo, Boolean>> dataCallback);

    void updateMessage(List<MessageUpdateData> dataList, Map<String, Object> map, DataCallback<List<MessageUpdateData>> dataCallback);

    void setMessageReaded(List<Message> messageList, Map<String, Object> map, DataCallback<List<Message>> dataCallback);

    void listMessageByConversationCode(String conversationIdentifier, Message message, int dataNum, FetchType fetchType, Map<String, Object> bizContext, DataCallback<MessageResult> dataCallback);

    void listMessageByFilter(String identifier, MessageFilter messageFilter, Message anchor, int dataNum, FetchType fetchType, Map<String, Object> bizContext, DataCallback<MessageResult> dataCallback);

    void listMessageByMessageCode(List<MsgLocate> msgLocateList, Map<String, Object> map, DataCallback<List<Message>> dataCallback);

    void listMessageByTag(TagInfo tagInfo, Message message, int dataNum, FetchType fetchType, Map<String, Object> map, DataCallback<MessageResult> dataCallback);

    void listMessageReceiverBrief(String conversationCode, List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<MessageReceiverBrief> dataCallback);

    void listMessageReceiverDetail(String conversationCode, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> bizContext, DataCallback<MessageReceiverDetail> dataCallback);

    void searchMessage(SearchMessageRule searchMessageRule, Map<String, Object> bizContext, DataCallback<SearchMessageResult> dataCallback);
}
