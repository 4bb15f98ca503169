/*
 * Tracks which conversations are currently entered, in a static concurrent map keyed by
 * conversation code: enterConversation adds, leaveConversation removes and containsConversation
 * checks a code. Both enter and leave ignore a conversation with a null or empty code.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CurrentConversationUtils {
    public static Map<String, Conversation> currentConversationMap = new ConcurrentHashMap<>();

    public static boolean containsConversation(String ccode){
        // ConcurrentHashMap.containsKey throws NullPointerException for a null ccode.
        return currentConversationMap.containsKey(ccode);
    }
    public static void enterConversation(Conversation conversation){
        if(conversation == null || TextUtils.isEmpty(conversation.getConversationCode())){
            return;
        }
        // Entering again with the same code replaces the stored conversation, and a single leave
        // removes it however many enters came before.
        currentConversationMap.put(conversation.getConversationCode(),conversation);
    }
    public static void leaveConversation(Conversation conversation){
        if(conversation == null || TextUtils.isEmpty(conversation.getConversationCode())){
            return;
        }
        currentConversationMap.remove(conversation.getConversationCode());
    }
}
