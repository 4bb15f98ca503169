/*
 * Extends Event with an editor action id and optional item data. The short constructor fills in
 * position 0 and null item data, and setActionId can replace the action id later.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class EditorActionEvent extends Event {

    public int actionId;

    public Object itemData;

    public EditorActionEvent(View source, String event, String xPath, int position, int actionId, Object itemData){
        super(source, event, xPath, position);
        this.actionId = actionId;
        this.itemData = itemData;
    }

    public EditorActionEvent(View source, String event, String xPath, int actionId) {
        this(source, event, xPath, 0, actionId, null);
    }

    public int getActionId() {
        return actionId;
    }

    public Object getItemData() {
        return itemData;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
}
