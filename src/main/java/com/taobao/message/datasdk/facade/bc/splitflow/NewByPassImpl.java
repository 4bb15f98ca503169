package com.taobao.message.datasdk.facade.bc.splitflow;

import android.os.Bundle;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The by-pass (dispatch) state of the BC chats of one account and channel (registered by the BC
 * channel initializer): which staff account a shop's conversation is dispatched to (from the chat
 * page's parameters or the staff's arrived messages), and outgoing messages addressed to that staff.
 */
public class NewByPassImpl implements IByPassService {
    public static final String TAG = "NewByPassImpl";
    public static final String KEY_SENDER_NICK = "sender_nick";

    public static Map<String, NewByPassImpl> instanceMap = new ConcurrentHashMap<>();

    public String identifier;
    public String channelType;
    public final Map<String, ConversationContext> contextMap = new ConcurrentHashMap<>();
    public final Map<String, EServiceContact> serviceContactMap = new ConcurrentHashMap<>();

    public static NewByPassImpl getInstance(String identifier, String channelType) {
        String key = identifier + "#" + channelType;
        NewByPassImpl instance = instanceMap.get(key);
        if (instance == null) {
            synchronized (NewByPassImpl.class) {
                instance = instanceMap.get(key);
                if (instance == null) {
                    instance = new NewByPassImpl(identifier, channelType);
                    instanceMap.put(key, instance);
                }
            }
        }
        return instance;
    }

    public NewByPassImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    /** Arrived messages of a dispatched staff (they carry the staff's nick) point their conversation at the staff. */
    @Override
    public void changeConversationContext(List<Message> messages) {
        if (messages == null) {
            return;
        }
        for (Message message : messages) {
            if (message == null || message.getSender() == null) {
                continue;
            }
            String nick = ValueUtil.getString(message.getExt(), KEY_SENDER_NICK);
            if (!TextUtils.isEmpty(nick) && !TextUtils.isEmpty(message.getConversationCode())) {
                newChangeConversationContext(message.getConversationCode(), message.getSender().getTargetId(), nick);
            }
        }
    }

    /** An outgoing message of a dispatched conversation goes to the staff. */
    @Override
    public void changeSendMessageReceiveTarget(SendMessageModel message, Conversation conversation) {
        if (message == null || conversation == null) {
            return;
        }
        ConversationContext context = contextMap.get(conversation.getConversationCode());
        if (context == null || TextUtils.isEmpty(context.getTargetId()) || message.getReceivers() == null) {
            return;
        }
        String targetType = message.getReceivers().isEmpty() ? null : message.getReceivers().get(0).getTargetType();
        message.getReceivers().clear();
        message.getReceivers().add(Target.obtain(targetType, context.getTargetId()));
    }

    @Override
    public ConversationContext getByPassDispatchTargetContext(String conversationCode) {
        return conversationCode == null ? null : contextMap.get(conversationCode);
    }

    @Override
    public void newChangeConversationContext(String conversationCode, String targetId, String targetNick) {
        if (TextUtils.isEmpty(conversationCode)) {
            return;
        }
        MessageLog.e(TAG, "newChangeConversationContext " + conversationCode + " " + targetId);
        contextMap.put(conversationCode, new ConversationContext(conversationCode, targetId, targetNick));
    }

    /**
     * Keeps the service account the page was opened with; a page opened with its dispatched staff
     * (dispatchedTargetUid and dispatchedTargetId) points the conversation at that staff.
     */
    @Override
    public void checkNeedByPass(Bundle param, String conversationCode, String targetNick) {
        if (param == null || TextUtils.isEmpty(conversationCode)) {
            return;
        }
        boolean needByPass = !TextUtils.equals("false", String.valueOf(param.get("needByPass")));
        serviceContactMap.put(conversationCode, new EServiceContact(conversationCode, targetNick, needByPass));
        String targetUid = param.getString("dispatchedTargetUid");
        String alias = param.getString("dispatchedTargetId");
        if (!TextUtils.isEmpty(targetUid) && !TextUtils.isEmpty(alias)) {
            newChangeConversationContext(conversationCode, targetUid, alias);
        }
    }

    public EServiceContact getServiceContact(String conversationCode) {
        return conversationCode == null ? null : serviceContactMap.get(conversationCode);
    }

    public void clearConversationContext(String conversationCode) {
        if (conversationCode != null) {
            contextMap.remove(conversationCode);
        }
    }
}
