/*
 * A list item for an order summary line. It shows a kinds-and-pieces count only when both counts
 * parse as whole numbers. Below that it shows a subtotal built as a styled label followed by a
 * yuan sign and sumPayment formatted by PriceFormatter.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import app.ui.helper.PriceFormatter;
import app.util3.NullableHolder;
import app.util3.SpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class SummeryItem extends AbstractFlexibleItem<SummeryItem.ChildViewHolder> {
    public final ChildViewModel model;

    public SummeryItem(ChildViewModel model) {
        NullableHolder.checkNotNull(model);
        this.model = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_summery;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        try {
            // The parsed values are thrown away; parsing only checks that both strings are whole
            // numbers in long range. For example, cargoCount "3" with cargoQuantitySum "12" shows
            // "3种12件". A null, empty or "3.5" value makes the catch blank the text instead.
            Long.parseLong(model.cargoQuantitySum); // 确保cargoQuantitySum有效
            Long.parseLong(model.cargoCount); // 确保cargoCount有效
            holder.quantityText.setText(model.cargoCount + "种" + model.cargoQuantitySum + "件");
        } catch (Exception e) {
            holder.quantityText.setText(""); // 若无quantity，个数与总数隐藏
        }
        // The subtotal is set whether or not the quantity text was blanked. The context comes from
        // the holder's own view.
        holder.priceText.setText(buildSummary(holder.quantityText.getContext()));
    }

    /**
     * The label and the amount each get their own TextAppearanceSpan, so the two parts are styled
     * independently within one CharSequence.
     */
    public final CharSequence buildSummary(Context context) {
        SpannableBuilder summary = new SpannableBuilder();
        summary.append("小计：", new TextAppearanceSpan(context, R.style.Text14_Color3));
        summary.append("¥" + PriceFormatter.getInstance().format(model.sumPayment),
                new TextAppearanceSpan(context, R.style.Text14_color_FF5000));
        return summary.build();
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public TextView quantityText;
        public TextView priceText;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            quantityText = (TextView) view.findViewById(R.id.text_summery_quantity);
            priceText = (TextView) view.findViewById(R.id.text_summery_price);
        }
    }

    public static class ChildViewModel {
        public long sumPayment;
        public String cargoCount;
        public String cargoQuantitySum;
    }
}
