package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

/**
 *
 * OnClick事件
 *
 */
public class ClickEvent extends Event {

    /**
     * Stays null when the event is created without a list position.
     */
    public Object itemData;

    /**
     *
     * 事件发出时itemData数据为空
     *
     * @param source
     * @param event
     * @param xPath
     */
    public ClickEvent(View source, String event, String xPath) {
        // Position 0 here does not mean the first row; itemData is null.
        this(source, event, xPath, 0, null);
    }

    /**
     *
     * 事件发出时itemData有数据
     *
     * @param source
     * @param event
     * @param xPath
     * @param position
     * @param itemData
     */
    public ClickEvent(View source, String event, String xPath, int position, Object itemData) {
        super(source, event, xPath, position);
        this.itemData = itemData;
    }

    public Object getItemData() {
        return this.itemData;
    }
}
