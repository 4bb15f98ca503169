package com.taobao.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.ChatInputModel;
import com.taobao.message.chat.component.chatinput.view.IChatInputView.ChatInputPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar's tools: a config splits them between the bar and the extend panel by position,
 * tools are added once per action name, and bar and panel tools can be removed by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputModelTest {

    private static List<String> names(List<ChatInputItemVO> items) {
        List<String> names = new ArrayList<>();
        for (ChatInputItemVO item : items) {
            names.add(item.actionName);
        }
        return names;
    }

    @Test
    public void configSplitsToolsBetweenBarAndPanel() {
        ChatInputConfig config = new ChatInputConfig();
        config.addChatInputTool(new ChatInputItemVO(0, "voice", ChatInputPosition.valueOf(0)));
        config.addChatInputTool(new ChatInputItemVO(0, "emoji", ChatInputPosition.RIGHT));
        config.addChatInputTool(new ChatInputItemVO(0, "photo", ChatInputPosition.valueOf(3)));
        ChatInputModel model = new ChatInputModel();
        model.updateConfig(config);

        assertEquals(java.util.Arrays.asList("voice", "emoji"), names(model.loadInputData()));
        assertEquals(java.util.Collections.singletonList("photo"), names(model.loadPanelData()));
        assertEquals(ChatInputPosition.LEFT, ChatInputPosition.valueOf(9));

        model.addChatInputItem(new ChatInputItemVO(0, "emoji", ChatInputPosition.PANEL));
        model.addChatInputItem(new ChatInputItemVO(0, "video", ChatInputPosition.PANEL));
        assertEquals(java.util.Arrays.asList("photo", "video"), names(model.loadPanelData()));

        assertEquals("emoji", model.removeChatInputItem("emoji").actionName);
        assertFalse(model.containsChatInputItem("emoji"));
        assertTrue(model.containsChatInputItem("voice"));
        assertEquals("photo", model.removeChatInputItem("photo").actionName);
        assertEquals(java.util.Collections.singletonList("video"), names(model.loadPanelData()));
        assertEquals(java.util.Collections.singletonList("voice"), names(model.loadInputData()));
    }
}
