/*
 * Shows a free-shipping summary row whose text is built from a format string and its parameters,
 * using dark grey as the base color and red as the highlight color. The divider below the summary
 * is shown only when the tip has no items. The item inflates its own layout, and a nested holder
 * keeps references to the two views.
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
import app.util2.CollectionUtils;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Collection;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class FreightSummaryItem extends AbstractFlexibleItem<FreightSummaryItem.FreightSummaryViewHolder> {
    /**
     * Must be non-null with a non-null summary by the time the row is bound, because
     * bindViewHolder reads tip.summary without checking either.
     */
    public Model.FreeShipingTip tip;

    public FreightSummaryItem(Model.FreeShipingTip tip) {
        this.tip = tip;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_summary;
    }

    @Override
    public FreightSummaryViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new FreightSummaryViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FreightSummaryViewHolder holder,
                  int position, List payloads) {
        // A fresh pair of color providers is built on every bind and passed to buildStyledText as
        // the base color and the highlight color.
        CargoItemBuilder.ColorSpanProvider textColor = new CargoItemBuilder.ColorSpanProvider();
        CargoItemBuilder.ColorSpanProvider highlightColor = new CargoItemBuilder.ColorSpanProvider();
        textColor.textColor = Color.parseColor("#FF333333");
        highlightColor.textColor = Color.parseColor("#FFF51C06");
        CharSequence sequence = ViewUtils2.buildStyledText(tip.summary.format, tip.summary.params, textColor, highlightColor);
        FreightSummaryViewHolder.getSummary(holder).setText(sequence);
        // The divider is shown only when tip.items is an empty collection. For example, a tip with
        // three items hides the divider.
        FreightSummaryViewHolder.getDivider(holder).setVisibility(
                CollectionUtils.isEmptyCollection((Collection) tip.items) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        // This always returns false, even when the item is compared with itself.
        return false;
    }

    public static class FreightSummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView summary;
        public View divider;

        public FreightSummaryViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder; the static getters below only return these
            // fields.
            summary = (TextView) itemView.findViewById(R.id.summary);
            divider = itemView.findViewById(R.id.divider);
        }

        public static TextView getSummary(FreightSummaryViewHolder holder) {
            return holder.summary;
        }

        public static View getDivider(FreightSummaryViewHolder holder) {
            return holder.divider;
        }
    }
}
