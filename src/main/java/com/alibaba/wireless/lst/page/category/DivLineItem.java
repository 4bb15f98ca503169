/*
 * Supplies a list row that only shows the divider layout: it inflates that layout for its holder
 * and binds nothing, so every instance looks the same.
 */
package com.alibaba.wireless.lst.page.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DivLineItem extends BaseFlexibleItem<DivLineItem.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_divline;
    }

    @Override
    public DivLineItem.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

    }

    /**
     * Returns false for every argument, itself included, so the adapter never matches this divider
     * with another item or with an earlier instance of itself.
     */
    @Override
    public boolean equals(Object obj) {
        return false;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
