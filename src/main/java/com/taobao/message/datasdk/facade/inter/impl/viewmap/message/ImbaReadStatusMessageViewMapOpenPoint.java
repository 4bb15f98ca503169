package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * for imba
 *
 */
public class ImbaReadStatusMessageViewMapOpenPoint implements IMessageViewMapOpenPoint {
    public String identifier ;
    public String type;


    public ImbaReadStatusMessageViewMapOpenPoint(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void onInitContext(UserContext context) {

    }
    /**
     * A null conversation leaves every message untouched.
     */
    private void dealMessageReadStatus(List<Message> messages, Conversation conversation) {

        // The read offset is taken from a single conversation for all messages in the list, not
        // per message.
        if (conversation == null) return;
        for (Message m :
                messages) {
            if (conversation.getConversationContent() != null) {

                setReadStatus(conversation, m);

            }
        }
    }

    /**
     * 填充消息的读取状态
     */
    private void setReadStatus(Conversation conversation, Message message) {
        if(conversation == null || conversation.getConversationContent() == null) {
            return;
        }
        // 已读的消息不再变更
        if(message.getSelfState() == 1) {
            return;
        }
        // Example: readOffsetTime 1000 marks a message sent at 1001 unread (0) and one sent at
        // 1000 read (1).
        if(message.getSendTime() > conversation.getConversationContent().getReadOffsetTime()) {
            message.setSelfState(0);
        }else {
            message.setSelfState(1);
        }
    }


    /**
     * 标记消息的已读/未读状态
     */
    @Override
    public boolean handle(List<Message> messages, Map<String, Object> params, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            return false;
        }
        // This path runs only when the caller passes both the flag and a conversation; the cache
        // lookup below runs only if that conversation is null, which the guard already excludes.
        if(ValueUtil.getBoolean(params, "loadMessageReport")&&params.get("conversation")!=null){//含有已读消息处理
            Conversation conversation = (Conversation)params.get("conversation");
            if (conversation==null){
                conversation = ConversationCacheManager.getInstance(identifier).getConversation(messages.get(0).getConversationCode());
            }

            dealMessageReadStatus(messages,conversation);
            if(callback!=null) {
                callback.onData(messages);
                callback.onComplete();
            }

        }else {
        List<String> conversationCodes = new ArrayList<>();
        for (Message message :
                messages) {
            // Each cached conversation re-marks the whole list against its own offset, so with
            // mixed conversations the last cached one decides for all messages.
            Conversation conv = ConversationCacheManager.getInstance(identifier).getConversation(message.getConversationCode());
            if(conv != null) {
                dealMessageReadStatus(messages, conv);
            }else {
                conversationCodes.add(message.getConversationCode());
            }
        }
        // callback is not null-checked on this path, unlike the others, so a null callback throws
        // when every conversation is cached.
        if(conversationCodes.size() == 0){
            //全部在缓存中
            callback.onData(messages);
            callback.onComplete();
        }else {
            //有会话不在缓存中，则通过会话服务查询
            Map<String, Object> conversationParams = new HashMap<>();
            // Requests composed conversation data so that the conversation content carrying the
            // read offset is present.
            conversationParams.put("needComposeData", true);
            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier,type).getConversationService().listConversationByCCodes(conversationCodes, conversationParams, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {

                @Override
                public void onData(List<Conversation> data) {
                    if(data != null && !CollectionUtil.isEmpty(data)){
                        Map<String, Conversation> conversationMap = new HashMap<>();
                        for (Conversation conversation :
                                data) {
                            conversationMap.put(conversation.getConversationCode(), conversation);
                        }
                        for (Message m :
                                messages) {
                            // Messages whose conversation was not returned get null here, which
                            // setReadStatus ignores, leaving their state unchanged.
                            Conversation conversation = conversationMap.get(m.getConversationCode());
                            setReadStatus(conversation, m);
                        }

                    }
                    if(callback != null){
                        callback.onData(messages);
                    }
                }

                @Override
                public void onComplete() {
                    if(callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorData) {
                    if(callback != null){
                        if(Env.isDebug()) {
                            // Only debug builds report the error; release builds log it and still
                            // deliver the unmodified messages.
                            callback.onError(errorCode, errorMsg, errorData);
                        }else {
                            //非debug下记录错误并返回原消息
                            MessageLog.e("ImbaReadStatusViewMap", " "+errorCode+" "+errorMsg+" "+errorData);
                            callback.onData(messages);
                            callback.onComplete();
                        }
                    }
                }
            });
        }
        }
        // Returns true for any non-empty list, whether or not a callback was called.
        return true;
    }
}
