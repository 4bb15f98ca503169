/*
 * Renders one free-shipping entry as an adapter row with its name, an optional styled description
 * and a divider that the creator can suppress. The description view is hidden when the entry has
 * no description, and the styled text is built and set only when one exists. The holder caches the
 * three views at construction and exposes them through static accessors that the bind step reads.
 * Visibility is set on every bind because holders are reused for other rows.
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

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class FreightWarnItem extends AbstractFlexibleItem<FreightWarnItem.FreightHolder> {

    private Model.FreeShipItem item;
    /**
     * When true, the divider view is set to GONE on each bind; fixed for the item's lifetime.
     */
    private boolean hideDivider;

    public FreightWarnItem(Model.FreeShipItem item, boolean hideDivider) {
        this.item = item;
        this.hideDivider = hideDivider;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_warn_item;
    }

    @Override
    public FreightHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new FreightHolder(layoutInflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FreightHolder freightHolder, int position, List list) {
        // plain text colour and highlight colour for the formatted description
        CargoItemBuilder.ColorStyleProvider color1 = new CargoItemBuilder.ColorStyleProvider();
        CargoItemBuilder.ColorStyleProvider color2 = new CargoItemBuilder.ColorStyleProvider();
        color1.textColor = Color.parseColor("#FF333333");
        color2.textColor = Color.parseColor("#FFF51C06");
        FreightHolder.getNameView(freightHolder).setText(item.name);
        // Set on every bind because holders are recycled: a holder that last showed a described
        // entry must be hidden for one whose desc is null.
        FreightHolder.getDescView(freightHolder).setVisibility(item.desc == null ? View.GONE : View.VISIBLE);
        // Guarded so a null desc is never dereferenced; the view may keep an earlier row's text,
        // but it is GONE in that case.
        if (item.desc != null) {
            CharSequence text = ViewUtils2.buildStyledText(item.desc.format, item.desc.params, color1, color2);
            FreightHolder.getDescView(freightHolder).setText(text);
        }
        // Like the description, this is reset on each bind so a recycled holder does not keep the
        // previous row's divider state.
        FreightHolder.getDividerView(freightHolder).setVisibility(hideDivider ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, itself included, so no two warn items compare equal.
        return false;
    }

    /**
     * Caches the name, description and divider views at construction so that binding does no
     * lookups.
     */
    public static class FreightHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private View dividerView;

        public FreightHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.freight_name);
            descView = (TextView) view.findViewById(R.id.freight_desc);
            dividerView = view.findViewById(R.id.freight_divider);
        }

        public static TextView getNameView(FreightHolder holder) {
            return holder.nameView;
        }

        public static TextView getDescView(FreightHolder holder) {
            return holder.descView;
        }

        public static View getDividerView(FreightHolder holder) {
            return holder.dividerView;
        }
    }
}
