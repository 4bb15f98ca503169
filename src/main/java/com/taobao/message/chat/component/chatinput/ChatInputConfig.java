package com.taobao.message.chat.component.chatinput;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of an input bar, in the order they are added.
 */
public class ChatInputConfig {

    public final List<ChatInputItemVO> inputToolArray = new ArrayList<>();

    public void addChatInputTool(ChatInputItemVO item) {
        if (item != null) {
            inputToolArray.add(item);
        }
    }

    public List<ChatInputItemVO> getInputToolArray() {
        return inputToolArray;
    }

    /**
     * Told when the tools of the bar are configured anew.
     */
    public interface IConfigUpdater {
        void updateConfig(ChatInputConfig config);
    }
}
