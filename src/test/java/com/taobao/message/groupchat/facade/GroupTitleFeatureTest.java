package com.taobao.message.groupchat.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The chat title of a conversation: a text display name in its view map wins, then the
 * conversation's name, then "会话" for a one-to-one chat and "群聊" for any other.
 */
public class GroupTitleFeatureTest {

    private static Conversation conversation(Object displayName, String name) {
        Conversation conversation = new Conversation();
        Map<String, Object> viewMap = new HashMap<>();
        if (displayName != null) {
            viewMap.put("displayName", displayName);
        }
        conversation.setViewMap(viewMap);
        ConversationContent content = new ConversationContent();
        content.setConversationName(name);
        conversation.setConversationContent(content);
        return conversation;
    }

    @Test
    public void titleFromViewMapThenNameThenEntityType() {
        assertEquals("Shop fans", GroupTitleFeature.getTitleFromConversation(conversation("Shop fans", "g-1"), "G"));
        assertEquals("g-1", GroupTitleFeature.getTitleFromConversation(conversation(42, "g-1"), "G"));
        assertEquals("会话", GroupTitleFeature.getTitleFromConversation(conversation(null, ""), "U"));
        assertEquals("群聊", GroupTitleFeature.getTitleFromConversation(conversation(null, null), "G"));
        assertNull(GroupTitleFeature.getTitleFromConversation(null, "G"));
    }
}
