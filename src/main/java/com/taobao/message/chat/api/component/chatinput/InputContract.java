package com.taobao.message.chat.api.component.chatinput;

import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/**
 * The input bar of a chat page: its props and what other components may ask of it.
 */
public interface InputContract {

    /**
     * The conversation the bar sends to, and its tools: {@code itemsConfig} maps a role key to
     * the tool list of that role.
     */
    class Props {
        public int bizType;
        public String ccode;
        public String entityType;
        public Target target;
        public boolean enablePanel = true;
        public JSONObject itemsConfig;

        public int getBizType() {
            return bizType;
        }

        public String getCcode() {
            return ccode;
        }

        public String getEntityType() {
            return entityType;
        }

        public Target getTarget() {
            return target;
        }

        public boolean isEnablePanel() {
            return enablePanel;
        }

        public JSONObject getItemsConfig() {
            return itemsConfig;
        }
    }

    /**
     * What other components may ask of the input bar.
     */
    interface IInput extends IComponentized<Props> {
        CharSequence getInputText();

        void setInputText(CharSequence text);

        Editable getInputEditableText();

        int getInputSelectionStart();

        void setSelection(int start);

        void setInputTextHint(CharSequence hint);

        void cleanInputText();

        void deleteInputChar();

        void requestFocus(boolean hasFocus);

        void showSoftInput();

        void showContent();

        boolean hideContentAndSoftInput();

        void coverEditInput(View view);

        void replaceEditInput(View view);

        void replaceContent(View view);

        boolean containsChatInputItem(String actionName);

        void addChatInputTool(ChatInputItemVO chatInputItemVO);

        ChatInputItemVO removeChatInputTool(String actionName);

        boolean isExpanding();

        void cleanSelect(View view);

        View getEditInput();

        void hideInputPanel();

        void showExtendPanel();

        void updateConfig(ChatInputConfig chatInputConfig);

        View getViewByPosition(IChatInputView.ChatInputPosition position);

        List<ChatInputItemVO> loadInputData();

        List<ChatInputItemVO> loadPanelData();

        void enableSoftKeyBoardForSendMsg(boolean enable);
    }
}
