/*
 * Shows one line of text as a row in a flexible list. The text passed to the constructor is
 * written into the end layout's single TextView on every bind, and equality is decided by that
 * text.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEndItem extends BaseFlexibleItem<CargoEndItem.ViewHolder> {

    public String text;

    public CargoEndItem(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof CargoEndItem) {
            return text.equals(((CargoEndItem) o).text);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_end;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Set on every bind, so a recycled holder always shows this item's text.
        holder.textView.setText(text);
    }

    public static class ViewHolder extends FlexibleViewHolder {

        /**
         * Looked up once, when the holder is built.
         */
        public TextView textView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textView = (TextView) view.findViewById(R.id.p_cargo_end_info);
        }
    }
}
