/*
 * Shows one freight payment row in a FlexibleAdapter list, reading title, quantity and price as
 * strings from a JSON object. When the pay button is tapped, it hands that same object to a
 * PayClickListener. The view holder looks up its views once from the inflated layout, and each
 * bind fills them from the item's fields.
 */
package cargo.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;

import java.util.List;

public class FreightPayAdapterItem extends BaseFlexibleItem<FreightPayAdapterItem.PayItemViewHolder> {
    public JSONObject data;
    public boolean hideDivider;
    public PayClickListener listener;

    public static class PayItemViewHolder extends RecyclerView.ViewHolder {
        public View bottomDivider;
        public TextView priceView;
        public View payButton;
        public TextView quantityView;
        public TextView titleView;

        public PayItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.dialog_cargo_pay_item_title);
            this.quantityView = (TextView) itemView.findViewById(R.id.dialog_cargo_pay_item_quantity);
            this.priceView = (TextView) itemView.findViewById(R.id.dialog_cargo_pay_item_price);
            this.payButton = itemView.findViewById(R.id.dialog_cargo_pay_btn);
            this.bottomDivider = itemView.findViewById(R.id.dialog_cargo_pay_item_bottom_divider);
        }
    }

    public FreightPayAdapterItem(JSONObject data, PayClickListener listener, boolean hideDivider) {
        this.data = data;
        this.listener = listener;
        this.hideDivider = hideDivider;
    }

    /**
     * Returns false for any argument, including this item itself.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_cargo_pay_item;
    }

    @Override
    public PayItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PayItemViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PayItemViewHolder holder, int position, List payloads) {
        // With null data the row collapses and the other views keep their old recycled state.
        holder.itemView.setVisibility(this.data != null ? View.VISIBLE : View.GONE);
        if (this.data != null) {
            holder.titleView.setText(this.data.getString("title"));
            // Example: quantity "3" and price "12.5" show as "3件，合计:" and "￥12.5".
            holder.quantityView.setText(String.format("%s件，合计:", this.data.getString("quantity")));
            holder.priceView.setText(String.format("￥%s", this.data.getString("price")));
            // A new click listener is set on each bind, and the listener field is read at click
            // time, so a null listener makes the tap do nothing.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FreightPayAdapterItem.this.listener != null) {
                        FreightPayAdapterItem.this.listener.onPayClick(FreightPayAdapterItem.this.data);
                    }
                }
            });
            // The divider is set both ways on each bind because holders are recycled.
            holder.bottomDivider.setVisibility(this.hideDivider ? View.GONE : View.VISIBLE);
        }
    }
}
