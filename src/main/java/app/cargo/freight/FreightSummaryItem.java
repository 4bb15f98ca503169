/*
 * Renders a free-shipping tip as one adapter row. The tip's format string and parameters become
 * styled text in a summary view, using a dark base colour and a red highlight colour. The row's
 * divider is shown only when the tip carries no items. The holder finds both views once, and the
 * bind step reads them through static accessors.
 */
package app.cargo.freight;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.category.R;

import app.cart.track.ViewUtils2;
import cart.cargo.CargoItemBuilder;
import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Collection;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class FreightSummaryItem extends AbstractFlexibleItem<FreightSummaryItem.SummaryHolder> {

    /**
     * Fixed at construction and read on every bind, which dereferences both it and its summary, so
     * neither may be null.
     */
    private Model.FreeShipingTip tip;

    public FreightSummaryItem(Model.FreeShipingTip tip) {
        this.tip = tip;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_summary;
    }

    @Override
    public SummaryHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new SummaryHolder(layoutInflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, SummaryHolder summaryHolder, int position, List list) {
        // plain text colour and highlight colour for the formatted summary
        CargoItemBuilder.ColorStyleProvider color1 = new CargoItemBuilder.ColorStyleProvider();
        CargoItemBuilder.ColorStyleProvider color2 = new CargoItemBuilder.ColorStyleProvider();
        color1.textColor = Color.parseColor("#FF333333");
        color2.textColor = Color.parseColor("#FFF51C06");
        // Format and params come straight from the tip; both colour providers are handed to
        // buildStyledText, which decides where each is applied.
        CharSequence text = ViewUtils2.buildStyledText(tip.summary.format, tip.summary.params, color1, color2);
        SummaryHolder.getSummary(summaryHolder).setText(text);
        // The divider is visible when tip.items is empty by CollectionUtils' check and gone when
        // it holds entries; the raw Collection cast lets the helper take whatever list type items
        // is.
        SummaryHolder.getDivider(summaryHolder).setVisibility(CollectionUtils.isEmptyCollection((Collection) tip.items) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, this same instance included, so no summary item ever
        // compares equal to anything.
        return false;
    }

    /**
     * Looks up the summary text and divider once, when the row is inflated, so that binding does
     * no view lookups.
     */
    public static class SummaryHolder extends RecyclerView.ViewHolder {

        private TextView summaryText;
        private View divider;

        public SummaryHolder(View view) {
            super(view);
            summaryText = (TextView) view.findViewById(R.id.summary);
            divider = view.findViewById(R.id.divider);
        }

        public static TextView getSummary(SummaryHolder holder) {
            return holder.summaryText;
        }

        public static View getDivider(SummaryHolder holder) {
            return holder.divider;
        }
    }
}
