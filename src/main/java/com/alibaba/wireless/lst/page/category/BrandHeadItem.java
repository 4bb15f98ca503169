/*
 * Shows a section heading in the category list. The item keeps a title string, and bindViewHolder
 * writes it into the text view that the ViewHolder finds once in the inflated divider layout.
 */
package com.alibaba.wireless.lst.page.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class BrandHeadItem extends AbstractFlexibleItem<BrandHeadItem.ViewHolder> {

    public String title;

    public BrandHeadItem(String title) {
        this.title = title;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_brands_divider_lo;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int i, List list) {
        holder.titleView.setText(title);
    }

    /**
     * Returns false for every object, itself included, so no two heading items ever compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Caches the title view at inflation so a bind only has to set its text.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView titleView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            titleView = (TextView) view.findViewById(R.id.p_category_brands_divider_title);
        }
    }
}
