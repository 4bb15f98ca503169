package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One conversation cache per account identifier; conversations put in are found by code and by
 * identifier until clearAll (on sign-out).
 */
public class ConversationCacheManager implements IConversationCache {
    public static Map<String, ConversationCacheManager> instanceMap = new ConcurrentHashMap<>();

    public Map<String, Conversation> ccodeMap = new ConcurrentHashMap<>();
    public Map<ConversationIdentifier, Conversation> identifierMap = new ConcurrentHashMap<>();

    public static ConversationCacheManager getInstance(String identifier) {
        ConversationCacheManager instance = instanceMap.get(identifier);
        if (instance == null) {
            synchronized (ConversationCacheManager.class) {
                instance = instanceMap.get(identifier);
                if (instance == null) {
                    instance = new ConversationCacheManager();
                    instanceMap.put(identifier, instance);
                }
            }
        }
        return instance;
    }

    @Override
    public Conversation getConversation(String conversationCode) {
        return conversationCode == null ? null : ccodeMap.get(conversationCode);
    }

    @Override
    public Conversation getConversation(ConversationIdentifier conversationIdentifier) {
        return conversationIdentifier == null ? null : identifierMap.get(conversationIdentifier);
    }

    @Override
    public void putConversations(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            if (conversation == null) {
                continue;
            }
            if (conversation.getConversationCode() != null) {
                ccodeMap.put(conversation.getConversationCode(), conversation);
            }
            if (conversation.getConversationIdentifier() != null) {
                identifierMap.put(conversation.getConversationIdentifier(), conversation);
            }
        }
    }

    /**
     * Answers with the cached conversations of the codes (of the channel channelType); codes not in
     * the cache are left out.
     */
    @Override
    public void getConversationList(List<String> conversationCodes, boolean needRemote, DataCallback<List<Conversation>> dataCallback, String channelType) {
        List<Conversation> result = new ArrayList<>();
        if (conversationCodes != null) {
            for (String code : conversationCodes) {
                Conversation conversation = getConversation(code);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        if (dataCallback != null) {
            dataCallback.onData(result);
            dataCallback.onComplete();
        }
    }

    @Override
    public void clearAll() {
        ccodeMap.clear();
        identifierMap.clear();
    }
}
