package com.taobao.message.chat.component.chatinput.view;

import android.view.View;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * The input bar as its presenter drives it: the tools it shows on the bar and in the extend
 * panel, and the edit text.
 */
public interface IChatInputView {

    /**
     * Where a tool is shown: left of the edit text, right of it, inside it on the right, or in the
     * extend panel. Page config gives it as a number in this order.
     */
    enum ChatInputPosition {
        LEFT,
        RIGHT,
        RIGHTIN,
        PANEL;

        /**
         * The position of config number {@code index}; LEFT for a number out of range.
         */
        public static ChatInputPosition valueOf(int index) {
            ChatInputPosition[] values = values();
            return index >= 0 && index < values.length ? values[index] : LEFT;
        }
    }

    void setData(List<ChatInputItemVO> inputData, List<ChatInputItemVO> panelData);

    void notifyDataSetChanged();

    void notifyDataSetAdd(ChatInputItemVO item);

    void notifyDataSetRemove(String actionName);

    void cleanSelect(View view);

    void showSoftInput();

    void deleteInputChar();
}
