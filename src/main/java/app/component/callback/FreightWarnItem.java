/*
 * Shows one free-shipping entry as a row: the name as plain text, an optional styled description,
 * and a divider the caller can hide. The description is styled like the summary row, with dark
 * grey as the base color and red as the highlight color. Each bind resets the visibility of both
 * the description and the divider, so a recycled holder keeps no visible state from an earlier
 * item.
 */
package app.component.callback;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Model;

import app.cart.track.ViewUtils2;
import cargo.page.CargoItemBuilder;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class FreightWarnItem extends AbstractFlexibleItem<FreightWarnItem.FreightWarnViewHolder> {
    public Model.FreeShipItem item;
    /**
     * Fixed at construction. When true, the divider is hidden on every bind; when false, it is
     * shown.
     */
    public boolean hideDivider ;

    public FreightWarnItem(Model.FreeShipItem item, boolean hideDivider) {
        this.item = item;
        this.hideDivider = hideDivider;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_warn_item;
    }

    @Override
    public FreightWarnViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new FreightWarnViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FreightWarnViewHolder holder, int position, List payloads) {
        // A fresh pair of color providers is built on every bind; they are used only when a
        // description exists.
        CargoItemBuilder.ColorSpanProvider textColor = new CargoItemBuilder.ColorSpanProvider();
        CargoItemBuilder.ColorSpanProvider highlightColor = new CargoItemBuilder.ColorSpanProvider();
        textColor.textColor = Color.parseColor("#FF333333");
        highlightColor.textColor = Color.parseColor("#FFF51C06");
        FreightWarnViewHolder.getName(holder).setText(item.name);
        // The visibility is set on every bind, including GONE when desc is null, because a
        // recycled holder may still show a description from another item.
        FreightWarnViewHolder.getDesc(holder).setVisibility(item.desc != null ? View.VISIBLE : View.GONE);
        // The text changes only when desc exists. When desc is null, the old text stays in the
        // view, but the view is hidden.
        if (item.desc != null) {
            CharSequence sequence = ViewUtils2.buildStyledText(item.desc.format, item.desc.params, textColor, highlightColor);
            FreightWarnViewHolder.getDesc(holder).setText(sequence);
        }
        FreightWarnViewHolder.getDivider(holder).setVisibility(hideDivider ? View.GONE:View.VISIBLE);
    }

    @Override
    public boolean equals(Object o) {
        // This always returns false, even when the item is compared with itself.
        return false;
    }

    public static class FreightWarnViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView desc;
        public View divider;


        public FreightWarnViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder; the static getters only return these
            // fields.
            name = (TextView) itemView.findViewById(R.id.freight_name);
            desc = (TextView) itemView.findViewById(R.id.freight_desc);
            divider = itemView.findViewById(R.id.freight_divider);
        }

        public static TextView getName(FreightWarnViewHolder holder) {
            return holder.name;
        }

        public static TextView getDesc(FreightWarnViewHolder holder) {
            return holder.desc;
        }

        public static View getDivider(FreightWarnViewHolder holder) {
            return holder.divider;
        }
    }
}
