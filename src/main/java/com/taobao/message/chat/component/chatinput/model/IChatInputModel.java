package com.taobao.message.chat.component.chatinput.model;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;

import java.util.List;

/**
 * The tools of the input bar: those on the bar and those in the extend panel.
 */
public interface IChatInputModel {

    void updateConfig(ChatInputConfig config);

    void addChatInputItem(ChatInputItemVO itemVO);

    ChatInputItemVO removeChatInputItem(String actionName);

    boolean containsChatInputItem(String actionName);

    List<ChatInputItemVO> loadInputData();

    List<ChatInputItemVO> loadPanelData();
}
