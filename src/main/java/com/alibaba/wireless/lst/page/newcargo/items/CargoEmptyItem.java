/*
 * Supplies a placeholder row in a flexible list that shows the small empty-result layout. Nothing
 * is bound to it, because the layout carries no per-item data.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.category.R;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 购物车空白项
 */
public class CargoEmptyItem extends BaseFlexibleItem<CargoEmptyItem.ChildViewHolder> {


    public CargoEmptyItem() {
    }

    @Override
    public boolean equals(Object o) {
        // Every CargoEmptyItem equals every other one, so any two empty placeholders compare as
        // the same item.
        return o instanceof CargoEmptyItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.empty_result_small;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {

    }


    /**
     * Plain holder with no cached views.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
