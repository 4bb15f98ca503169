/*
 * A list footer that shows one line of text given to its constructor. bindViewHolder copies that
 * text into the single TextView that the ViewHolder finds at inflation.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEndItem extends BaseFlexibleItem<CargoEndItem.ViewHolder> {

    public String text;

    public CargoEndItem(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CargoEndItem)) {
            return false;
        }
        // Equality is by text, which must be non-null on the item whose equals is called; two
        // footers with the same text compare equal.
        return text.equals(((CargoEndItem) o).text);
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
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // A null text is passed straight to the TextView.
        holder.infoView.setText(text);
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView infoView;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            infoView = (TextView) itemView.findViewById(R.id.p_cargo_end_info);
        }
    }
}
