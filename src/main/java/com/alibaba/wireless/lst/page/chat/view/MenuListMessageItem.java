/*
 * Shows a list of menu entries as one chat message holding a nested two-column grid. The
 * constructor wraps each MenuItemModel in a MenuItem and builds one FlexibleAdapter over them.
 * Each bind gives the holder's inner RecyclerView a new two-column GridLayoutManager and that same
 * adapter.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;

import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class MenuListMessageItem extends AbstractFlexibleItem<MenuListMessageItem.MenuListViewHolder> {

    public List<MenuItemModel> menuItems;
    public FlexibleAdapter<AbstractFlexibleItem> adapter;

    public List<AbstractFlexibleItem> items = new ArrayList<>();

    public MenuListMessageItem(List<MenuItemModel> menuItems) {
        // When CollectionUtils reports the list empty, menuItems and adapter stay null and items
        // stays empty, so binding installs a null adapter.
        if (CollectionUtils.isEmptyCollection(menuItems)) {
            return;
        }
        this.menuItems = menuItems;
        for (int i = 0; i < this.menuItems.size(); i++) {
            MenuItem item = new MenuItem(this.menuItems.get(i));
            items.add(item);
        }
        // Built once per message item, so rebinding a recycled row reuses the same child items
        // instead of recreating them.
        adapter = new FlexibleAdapter<>(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_menu_list;
    }

    @Override
    public MenuListViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MenuListViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MenuListViewHolder holder, int position, List payloads) {
        if (holder == null) {
            return;
        }
        //设置成两列显示
        GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(),2);
        //绑定到RecyclerView
        MenuListViewHolder.getRecyclerView(holder).setLayoutManager(manager);

        // The adapter parameter belongs to the outer list; this.adapter is the inner grid's
        // adapter.
        MenuListViewHolder.getRecyclerView(holder).setAdapter(this.adapter);

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class MenuListViewHolder extends FlexibleViewHolder {

        public final RecyclerView recyclerView;


        public MenuListViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            recyclerView = view.findViewById(R.id.rv_receive_image_list);
        }

        public static RecyclerView getRecyclerView(MenuListViewHolder holder) {
            return holder.recyclerView;
        }
    }
}
