/*
 * A list item at the head of a warehouse group. It shows the store name and the delivery-time text
 * taken from the entry's warehouseAdaptModel, each falling back to empty text when that model is
 * missing.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import app.util3.NullableHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class WarehouseHeaderItem extends AbstractFlexibleItem<WarehouseHeaderItem.ChildViewHolder> {

    /**
     * Fixed at construction. Each bind reads the current fields of this same entry, so changes
     * made to it later show on the next bind.
     */
    public final WarehouseEntryModel entryModel;

    public WarehouseHeaderItem(@NonNull WarehouseEntryModel model) {
        NullableHolder.checkNotNull(model);
        this.entryModel = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_warehouse_header;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Uses identity equality, so two headers over the same entry still count as different
        // items.
        return o == this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // The empty fallback also clears text a recycled view may still show from another group.
        holder.titleText.setText(entryModel != null && entryModel.warehouseAdaptModel != null ? entryModel.warehouseAdaptModel.storeName : "");
        holder.logisticsText.setText(entryModel != null && entryModel.warehouseAdaptModel != null ? entryModel.warehouseAdaptModel.deliveryTimeInfo : "");
    }

    /**
     * Caches the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        public TextView titleText;
        public TextView logisticsText;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleText = (TextView) view.findViewById(R.id.text_title);
            logisticsText = (TextView) view.findViewById(R.id.text_logistics);
        }
    }

}
