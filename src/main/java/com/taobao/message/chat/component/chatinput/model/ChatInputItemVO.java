/*
 * Describes one chat input tool: titles, icons and content descriptions for its normal and
 * selected states, a display type, a position and the action it triggers. Fields with JSON names
 * map to those keys in configuration. Identity rests only on actionName, which lets the model look
 * up, deduplicate and remove items by that key.
 */
package com.taobao.message.chat.component.chatinput.model;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;

public class ChatInputItemVO {

    /**
     * Values for type; TYPE_ICON is the default.
     */
    public static final int TYPE_ICON = 0;
    public static final int TYPE_BTN = 1;
    public static final int TYPE_ICONFONT = 2;


    @JSONField(name = "title")
    public String title;
    @JSONField(name = "iconURL")
    public String iconURL;
    @JSONField(name = "selectTitle")
    public String selectTitle;
    @JSONField(name = "selectIconURL")
    public String selectIconURL;
    @JSONField(name = "iconType")
    public int type = TYPE_ICON;
    @JSONField(name = "actionName")
    public String actionName = "";
    @JSONField(name = "showRedPoint")
    public boolean showNewTip = false;
    @JSONField(name = "newTipUrl")
    public String newTipUrl = "";
    public boolean showNewTipGif;
    /**
     * Width and height default to WRAP_CONTENT; setSize or the three-argument constructor replaces
     * them.
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    @JSONField(name = "position")
    public IChatInputView.ChatInputPosition position = IChatInputView.ChatInputPosition.LEFT;
    public String actionUrl = "";
    public String contentDescription = "";
    public String selectContentDescription = "";

    public ChatInputItemVO() {
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setIconUrl(String ic, String selectedIc) {
        iconURL = ic;
        selectIconURL = selectedIc;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContentDescription(String des, String selectDes) {
        contentDescription = des;
        selectContentDescription = selectDes;
    }

    public void setTitle(String tl, String selectTitle) {
        title = tl;
        this.selectTitle = selectTitle;
    }


    /**
     * Builds an item in code with a fixed 30 by 30 size. Titles, icons, URLs and descriptions keep
     * their defaults until the setters fill them.
     */
    public ChatInputItemVO(int type, String actionName, IChatInputView.ChatInputPosition position) {
        this.type = type;
        this.actionName = actionName;
        this.position = position;
        height = 30;
        width = 30;
    }

    /**
     * Equality and hashCode both depend only on actionName, so two items with the same action name
     * but different titles or positions count as equal. List.remove in the model relies on this
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && ChatInputItemVO.class.isInstance(obj)) {
            ChatInputItemVO vo = (ChatInputItemVO) obj;
            return TextUtils.equals(actionName, vo.actionName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return actionName.hashCode();
    }
}
