package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * Gives the tools of a conversation's input bar: those on the bar, and with the listener also
 * those of the extend panel, once they are known.
 */
public interface ChatInputProvider {

    List<ChatInputItemVO> getChatInputItemList();

    void getChatInputItemList(IChatInputProviderListener listener);

    List<ChatInputItemVO> getChatExtendPanelItemList();

    interface IChatInputProviderListener {
        void onLoad(List<ChatInputItemVO> inputItemVOList, List<ChatInputItemVO> extendPanelItemVOList);
    }
}
