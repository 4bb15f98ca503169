package com.taobao.messagesdkwrapper.messagesdk.msg;

import androidx.annotation.Keep;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * The native message manager of one account and data source (one instance per pair), which gives
 * its MessageService.
 */
@Keep
public class MessageMgr {
    public static Map<String, MessageMgr> mInstanceMap = new ConcurrentHashMap<>();
    public String identifier;
    public String type;
    public long mNativeObject = 0;
    public volatile MessageService mMessageService = null;
    public volatile ConversationService mConversationService = null;

    public static MessageMgr getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        MessageMgr instance = mInstanceMap.get(key);
        if (instance == null) {
            synchronized (MessageMgr.class) {
                instance = mInstanceMap.get(key);
                if (instance == null) {
                    instance = new MessageMgr(identifier, type);
                    mInstanceMap.put(key, instance);
                }
            }
        }
        return instance;
    }

    public MessageMgr(String identifier, String type) {
        mNativeObject = createMessageMgrObject(identifier, type);
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * The service bound to the native manager; null while binding fails.
     */
    public MessageService getMessageService() {
        if (mMessageService == null) {
            synchronized (this) {
                if (mMessageService == null) {
                    MessageService messageService = new MessageService(identifier, type);
                    if (bindMessageBiz(mNativeObject, messageService)) {
                        mMessageService = messageService;
                    }
                }
            }
        }
        return mMessageService;
    }

    /**
     * The conversation service bound to the native manager; null while binding fails.
     */
    public ConversationService getConversationService() {
        if (mConversationService == null) {
            synchronized (this) {
                if (mConversationService == null) {
                    ConversationService conversationService = new ConversationService(identifier, type);
                    if (bindConversationBiz(mNativeObject, conversationService)) {
                        mConversationService = conversationService;
                    }
                }
            }
        }
        return mConversationService;
    }

    public void unInitMessageMgr() {
        unInitMessageMgr(mNativeObject);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (0 != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0;
        }
    }

    private native long createMessageMgrObject(String identifier, String type);

    private native boolean bindMessageBiz(long nativeKey, MessageService messageService);

    private native boolean bindConversationBiz(long nativeKey, ConversationService conversationService);

    private native void unInitMessageMgr(long nativeKey);

    private native void destroy(long nativeKey);
}
