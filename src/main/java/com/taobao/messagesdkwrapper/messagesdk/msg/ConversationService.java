package com.taobao.messagesdkwrapper.messagesdk.msg;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations of one account and data source in the native message SDK, and the notices of
 * their changes, which the native side delivers through the private on* methods to the added
 * listeners.
 */
@Keep
public class ConversationService implements IdentifierSupport {
    public long mNativeObject = 0;
    public String identifier;
    public String type;
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    @Keep
    public interface EventListener {
        void onConversationCreate(List<Conversation> list);

        void onConversationDelete(List<NtfConversationDelete> list);

        void onConversationUpdate(List<NtfConversationUpdate> list);

        void onMarkAllConversationReaded();

        void onDeleteAllConversation();

        void onPeerInputStatusChg(String peerId, int status);

        void onConversationRefreshed(List<Conversation> list);
    }

    public ConversationService(String identifier, String type) {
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

    private void onConversationCreate(List<Conversation> list) {
        for (EventListener listener : eventListeners) {
            listener.onConversationCreate(list);
        }
    }

    private void onConversationDelete(List<NtfConversationDelete> list) {
        for (EventListener listener : eventListeners) {
            listener.onConversationDelete(list);
        }
    }

    private void onConversationUpdate(List<NtfConversationUpdate> list) {
        for (EventListener listener : eventListeners) {
            listener.onConversationUpdate(list);
        }
    }

    private void onMarkAllConversationReaded() {
        for (EventListener listener : eventListeners) {
            listener.onMarkAllConversationReaded();
        }
    }

    private void onDeleteAllConversation() {
        for (EventListener listener : eventListeners) {
            listener.onDeleteAllConversation();
        }
    }

    private void onPeerInputStatusChg(String peerId, int status) {
        for (EventListener listener : eventListeners) {
            listener.onPeerInputStatusChg(peerId, status);
        }
    }

    private void onConversationRefreshed(List<Conversation> list) {
        for (EventListener listener : eventListeners) {
            listener.onConversationRefreshed(list);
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

    /**
     * Lists the conversations again from the server while the sync channel is downgraded.
     */
    public void listConversationWhenSyncDowngrade(Map<String, Object> ext, DataCallback<Boolean> callback) {
        listConversationWhenSyncDowngrade(mNativeObject, ext, callback);
    }

    private native void destroy(long nativeKey);

    private native void listConversationWhenSyncDowngrade(long nativeKey, Map<String, Object> ext, DataCallback<Boolean> callback);

    public void listAllConversation(Map<String, Object> ext, DataCallback<List<Conversation>> callback) {
        listAllConversation(mNativeObject, ext, callback);
    }

    public void listConversationByCCodes(List<String> conversationCodes, Map<String, Object> ext, DataCallback<List<Conversation>> callback) {
        listConversationByCCodes(mNativeObject, conversationCodes, ext, callback);
    }

    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> ext, DataCallback<List<Conversation>> callback) {
        listConversationByIdentifiers(mNativeObject, identifiers, ext, callback);
    }

    public void deleteConversationByCcodes(List<String> conversationCodes, Map<String, Object> ext, DataCallback<Map<String, Boolean>> callback) {
        deleteConversationByCcodes(mNativeObject, conversationCodes, ext, callback);
    }

    public void saveConversationDraft(String conversationCode, String draft, Map<String, Object> ext, DataCallback<Boolean> callback) {
        saveConversationDraft(mNativeObject, conversationCode, draft, ext, callback);
    }

    public void updateInputStatusByCcode(String conversationCode, Target target, int status, Map<String, Object> ext, DataCallback<Boolean> callback) {
        updateInputStatusByCcode(mNativeObject, conversationCode, target, status, ext, callback);
    }

    public void modifyConversationRemindSwtByCcode(String conversationCode, int remindType, DataCallback<Boolean> callback) {
        modifyConversationRemindSwtByCcode(mNativeObject, conversationCode, remindType, callback);
    }

    private native void listAllConversation(long nativeKey, Map<String, Object> ext, DataCallback<List<Conversation>> callback);

    private native void listConversationByCCodes(long nativeKey, List<String> conversationCodes, Map<String, Object> ext, DataCallback<List<Conversation>> callback);

    private native void listConversationByIdentifiers(long nativeKey, List<ConversationIdentifier> identifiers, Map<String, Object> ext, DataCallback<List<Conversation>> callback);

    private native void deleteConversationByCcodes(long nativeKey, List<String> conversationCodes, Map<String, Object> ext, DataCallback<Map<String, Boolean>> callback);

    private native void modifyConversationRemindSwtByCcode(long nativeKey, String conversationCode, int remindType, DataCallback<Boolean> callback);

    private native void saveConversationDraft(long nativeKey, String conversationCode, String draft, Map<String, Object> ext, DataCallback<Boolean> callback);

    private native void updateInputStatusByCcode(long nativeKey, String conversationCode, Target target, int status, Map<String, Object> ext, DataCallback<Boolean> callback);
}
