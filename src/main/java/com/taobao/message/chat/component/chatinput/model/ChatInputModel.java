/*
 * Keeps the chat input tools in two lists, one for the input bar and one for the panel, plus a map
 * from actionName to item for lookup. updateConfig rebuilds all three from a config, and
 * addChatInputItem and removeChatInputItem keep them in step. The load methods hand out read-only
 * views of the lists. Membership is checked only through the map, so an item counts as present
 * when its actionName is a key.
 */
package com.taobao.message.chat.component.chatinput.model;

import androidx.annotation.UiThread;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInputModel implements IChatInputModel {

    /**
     * Each list keeps insertion order. Position PANEL selects panelToolArray; every other position
     * selects inputToolArray.
     */
    public List<ChatInputItemVO> inputToolArray = new ArrayList<>();
    public List<ChatInputItemVO> panelToolArray = new ArrayList<>();
    public Map<String, ChatInputItemVO> chatInputItemMap = new HashMap<>();

    @Override
    public void updateConfig(ChatInputConfig config) {
        // The map is cleared along with both lists, so only items from this config remain.
        chatInputItemMap.clear();
        inputToolArray.clear();
        panelToolArray.clear();
        List<ChatInputItemVO> inputVOArray = config.getInputToolArray();
        if (inputVOArray != null) {
            for (int i = 0; i < inputVOArray.size(); i++) {
                ChatInputItemVO vo = inputVOArray.get(i);
                if (vo != null) {
                    // Panel and input items alike are put in the map, so they can be found or
                    // removed by actionName. A later item with the same actionName replaces the
                    // earlier one in the map, but both stay in the list.
                    chatInputItemMap.put(vo.actionName, vo);
                    if (vo.position == IChatInputView.ChatInputPosition.PANEL) {
                        panelToolArray.add(vo);
                    } else {
                        inputToolArray.add(vo);
                    }
                }
            }
        }
    }

    /**
     * Ignores null and any item whose actionName is already a key, so the first item added for an
     * action name wins.
     */
    @Override
    public void addChatInputItem(ChatInputItemVO itemVO) {
        if (itemVO == null) {
            return;
        }
        if (containsChatInputItem(itemVO.actionName)) {
            return;
        }
        chatInputItemMap.put(itemVO.actionName, itemVO);
        if (itemVO.position == IChatInputView.ChatInputPosition.PANEL) {
            panelToolArray.add(itemVO);
        } else {
            inputToolArray.add(itemVO);
        }
    }

    @Override
    public ChatInputItemVO removeChatInputItem(String actionName) {
        // The item comes from the map, so its stored position picks the list. List.remove matches
        // by actionName through equals and drops the first match.
        ChatInputItemVO vo = chatInputItemMap.remove(actionName);
        if (vo == null) {
            return null;
        }
        if (vo.position == IChatInputView.ChatInputPosition.PANEL) {
            panelToolArray.remove(vo);
        } else {
            inputToolArray.remove(vo);
        }
        return vo;
    }

    @UiThread
    @Override
    public boolean containsChatInputItem(String actionName) {
        return chatInputItemMap.containsKey(actionName);
    }

    /**
     * The returned views cannot be modified but are live, so later adds and removes show through
     * them.
     */
    @Override
    public List<ChatInputItemVO> loadInputData() {
        return Collections.unmodifiableList(inputToolArray);
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return Collections.unmodifiableList(panelToolArray);
    }


}
