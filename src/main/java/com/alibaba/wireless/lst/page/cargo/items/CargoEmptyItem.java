/*
 * A placeholder list item that inflates a shared empty-result layout and binds nothing into it.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.category.R;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEmptyItem extends BaseFlexibleItem<CargoEmptyItem.ChildViewHolder> {

    @Override
    public boolean equals(Object o) {
        // Every instance equals every other, since the item carries no data, so two empty items
        // are treated as the same item.
        return o instanceof CargoEmptyItem;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.empty_result_small;
    }

    /**
     * Left empty because the layout's content is static.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
        }
    }
}
