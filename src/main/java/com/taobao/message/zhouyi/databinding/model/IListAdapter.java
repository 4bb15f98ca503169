package com.taobao.message.zhouyi.databinding.model;

/**
 * A bound list row's view of its list: the whole list, the row's item and the row's position.
 */
public interface IListAdapter {
    Object getData();

    Object getItemData();

    int itemPosition();
}
