/*
 * Event posted for the "openUrl" click action. It carries one extra object, stored as itemModel
 * and returned by getItemData.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class OpenURLActionEvent extends Event {

    public Object itemModel;

    public OpenURLActionEvent(View source, String event, String xPath,
                               int position, Object itemModel) {
        super(source, event, xPath, position);
        this.itemModel = itemModel;
    }

    public Object getItemData() {
        return itemModel;
    }
}
