package com.taobao.messagesdkwrapper.messagesdk.msg;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages of one account and data source in the native message SDK: sending, listing,
 * updating and deleting them, and the notices of their changes, which the native side delivers
 * through the private on* methods to the added listeners.
 */
@Keep
public class MessageService implements IdentifierSupport {
    public long mNativeObject = 0;
    public String identifier;
    public String type;
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    @Keep
    public interface EventListener {
        void onMessageArrive(List<Message> list);

        void onMessageSend(List<SendMessageProgress> list);

        void onMessageUpdate(List<NtfMessageUpdate> list);

        void onMessageReadStatus(List<NtfMessageReadState> list);

        void onMessageRevoke(List<NtfMessageStatusUpdate> list);

        void onMessageDelete(List<NtfMessageStatusUpdate> list);

        void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list);

        void onMessageDeleteByTag(List<TagInfo> list);
    }

    public MessageService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    private void onMessageArrive(List<Message> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageArrive(list);
        }
    }

    private void onMessageSend(List<SendMessageProgress> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageSend(list);
        }
    }

    private void onMessageUpdate(List<NtfMessageUpdate> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageUpdate(list);
        }
    }

    private void onMessageReadStatus(List<NtfMessageReadState> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageReadStatus(list);
        }
    }

    private void onMessageRevoke(List<NtfMessageStatusUpdate> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageRevoke(list);
        }
    }

    private void onMessageDelete(List<NtfMessageStatusUpdate> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDelete(list);
        }
    }

    private void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDeleteByConversation(list);
        }
    }

    private void onMessageDeleteByTag(List<TagInfo> list) {
        for (EventListener listener : eventListeners) {
            listener.onMessageDeleteByTag(list);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    public void sendMessages(List<SendMessageModel> msgList, Map<String, Object> ext, DataCallback<List<Message>> callback) {
        sendMessages(mNativeObject, msgList, ext, callback);
    }

    public void sendLocalMessages(List<SendMessageModel> msgList, Map<String, Object> ext, DataCallback<List<Message>> callback) {
        sendLocalMessages(mNativeObject, msgList, ext, callback);
    }

    public void reSendMessage(List<Message> messages, Map<String, Object> ext, DataCallback<List<Message>> callback) {
        reSendMessage(mNativeObject, messages, ext, callback);
    }

    public void revokeMessage(List<Message> messages, Map<String, Object> ext, DataCallback<Map<MsgCode, Boolean>> callback) {
        revokeMessage(mNativeObject, messages, ext, callback);
    }

    public void deleteMessage(List<Message> messages, Map<String, Object> ext, DataCallback<Map<MsgCode, Boolean>> callback) {
        deleteMessage(mNativeObject, messages, ext, callback);
    }

    public void deleteMessageByConversationCodes(List<String> codes, Map<String, Object> ext, DataCallback<Map<String, Boolean>> callback) {
        deleteMessageByConversationCodes(mNativeObject, codes, ext, callback);
    }

    public void deleteMessageByTags(List<TagInfo> tags, Map<String, Object> ext, DataCallback<Map<TagInfo, Boolean>> callback) {
        deleteMessageByTags(mNativeObject, tags, ext, callback);
    }

    public void updateMessage(List<MessageUpdateData> updates, Map<String, Object> ext, DataCallback<List<MessageUpdateData>> callback) {
        updateMessage(mNativeObject, updates, ext, callback);
    }

    public void listMessageByConversationCode(String conversationCode, Message anchor, int count, FetchType fetchType,
                                              Map<String, Object> ext, DataCallback<MessageResult> callback) {
        listMessageByConversationCode(mNativeObject, conversationCode, anchor, count, fetchType, ext, callback);
    }

    public void listMessageByFilter(String conversationCode, MessageFilter filter, Message anchor, int count, FetchType fetchType,
                                    Map<String, Object> ext, DataCallback<MessageResult> callback) {
        listMessageByFilter(mNativeObject, conversationCode, filter, anchor, count, fetchType, ext, callback);
    }

    public void listMessageByMessageCode(List<MsgLocate> locates, Map<String, Object> ext, DataCallback<List<Message>> callback) {
        listMessageByMessageCode(mNativeObject, locates, ext, callback);
    }

    public void listMessageByTag(TagInfo tag, Message anchor, int count, FetchType fetchType, Map<String, Object> ext,
                                 DataCallback<MessageResult> callback) {
        listMessageByTag(mNativeObject, tag, anchor, count, fetchType, ext, callback);
    }

    public void listMessageReceiverBrief(String conversationCode, List<MsgCode> codes, FetchStrategy fetchStrategy,
                                         Map<String, Object> ext, DataCallback<MessageReceiverBrief> callback) {
        listMessageReceiverBrief(mNativeObject, conversationCode, codes, fetchStrategy, ext, callback);
    }

    public void listMessageReceiverDetail(String conversationCode, MsgCode code, FetchStrategy fetchStrategy,
                                          Map<String, Object> ext, DataCallback<MessageReceiverDetail> callback) {
        listMessageReceiverDetail(mNativeObject, conversationCode, code, fetchStrategy, ext, callback);
    }

    public void searchMessage(SearchMessageRule rule, Map<String, Object> ext, DataCallback<SearchMessageResult> callback) {
        searchMessage(mNativeObject, rule, ext, callback);
    }

    private native void destroy(long nativeKey);

    private native void sendMessages(long nativeKey, List<SendMessageModel> msgList, Map<String, Object> ext, DataCallback<List<Message>> callback);

    private native void sendLocalMessages(long nativeKey, List<SendMessageModel> msgList, Map<String, Object> ext, DataCallback<List<Message>> callback);

    private native void reSendMessage(long nativeKey, List<Message> messages, Map<String, Object> ext, DataCallback<List<Message>> callback);

    private native void revokeMessage(long nativeKey, List<Message> messages, Map<String, Object> ext, DataCallback<Map<MsgCode, Boolean>> callback);

    private native void deleteMessage(long nativeKey, List<Message> messages, Map<String, Object> ext, DataCallback<Map<MsgCode, Boolean>> callback);

    private native void deleteMessageByConversationCodes(long nativeKey, List<String> codes, Map<String, Object> ext, DataCallback<Map<String, Boolean>> callback);

    private native void deleteMessageByTags(long nativeKey, List<TagInfo> tags, Map<String, Object> ext, DataCallback<Map<TagInfo, Boolean>> callback);

    private native void updateMessage(long nativeKey, List<MessageUpdateData> updates, Map<String, Object> ext, DataCallback<List<MessageUpdateData>> callback);

    private native void listMessageByConversationCode(long nativeKey, String conversationCode, Message anchor, int count, FetchType fetchType, Map<String, Object> ext, DataCallback<MessageResult> callback);

    private native void listMessageByFilter(long nativeKey, String conversationCode, MessageFilter filter, Message anchor, int count, FetchType fetchType, Map<String, Object> ext, DataCallback<MessageResult> callback);

    private native void listMessageByMessageCode(long nativeKey, List<MsgLocate> locates, Map<String, Object> ext, DataCallback<List<Message>> callback);

    private native void listMessageByTag(long nativeKey, TagInfo tag, Message anchor, int count, FetchType fetchType, Map<String, Object> ext, DataCallback<MessageResult> callback);

    private native void listMessageReceiverBrief(long nativeKey, String conversationCode, List<MsgCode> codes, FetchStrategy fetchStrategy, Map<String, Object> ext, DataCallback<MessageReceiverBrief> callback);

    private native void listMessageReceiverDetail(long nativeKey, String conversationCode, MsgCode code, FetchStrategy fetchStrategy, Map<String, Object> ext, DataCallback<MessageReceiverDetail> callback);

    private native void searchMessage(long nativeKey, SearchMessageRule rule, Map<String, Object> ext, DataCallback<SearchMessageResult> callback);
}
