/*
 * Event posted for the "userTrack" click action, adding the clicked item's data, which
 * MultiOnClickListener leaves null when no position is bound.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

public class UserTrackActionEvent extends Event {

    public Object itemData;

    public UserTrackActionEvent(View source, String event, String xPath,
                           int position, Object itemData) {
        super(source, event, xPath, position);
        this.itemData = itemData;
    }

    public Object getItemData() {
        return itemData;
    }
}
