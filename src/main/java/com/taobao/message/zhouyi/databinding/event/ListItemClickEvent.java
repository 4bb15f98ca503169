/*
 * Describes a click or long click on a list item, holding the clicked view, its list adapter and
 * its xPath. The constructor does not set the item view, so it stays null until setItemView is
 * called and readers of getItemView must handle null.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

import com.taobao.message.zhouyi.databinding.model.IListAdapter;

public class ListItemClickEvent {

    public View view;

    public String xPath;

    //itemView
    public View itemView;

    // 是否为长点击
    public boolean isLongClick;

    public IListAdapter listAdapter;

    public ListItemClickEvent(View view, IListAdapter listAdapter, String xPath, boolean isLongClick) {
        this.view = view;
        this.listAdapter = listAdapter;
        this.isLongClick = isLongClick;
        this.xPath = xPath;
    }

    public View getItemView() {
        return itemView;
    }

    public IListAdapter getListAdapter() {
        return listAdapter;
    }

    public View getView() {
        return view;
    }

    public String getXPath() {
        return xPath;
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
