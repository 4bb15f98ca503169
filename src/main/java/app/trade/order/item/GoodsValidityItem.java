/*
 * Shows one SKU's validity row in a flexible adapter list. The item keeps a sku model, inflates
 * the validity-period layout into a holder that caches its views, and fills the text views on each
 * bind. The apply-date cell is built from a start date and an end date stacked on two lines.
 */
package app.trade.order.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class GoodsValidityItem extends AbstractFlexibleItem<GoodsValidityItem.GoodsValidityViewHolder> {
    /**
     * Set by the constructor and read on every bind; bindViewHolder may overwrite its empty date
     * fields with empty strings.
     */
    public GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel sku;

    public GoodsValidityItem(GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel sku){
        this.sku = sku;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.trade_goods_validity_period_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GoodsValidityViewHolder holder, int position,
                               List payloads) {
        // When both dates are empty the cell shows a single dash. Otherwise the text is start,
        // dash, newline, end. For example, start "A" with no end gives "A-" followed by an empty
        // second line.
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(sku.applyDateStart) && TextUtils.isEmpty(sku.applyDateEnd)){
            builder.append("-");
        }else{
            // Empty or null bounds are turned into empty strings on the model itself.
            // StringBuilder would otherwise append the text null for a null String.
            if(TextUtils.isEmpty(sku.applyDateStart)){
                sku.applyDateStart = "";
            }
            if(TextUtils.isEmpty(sku.applyDateEnd)){
                sku.applyDateEnd = "";
            }
            builder.append(sku.applyDateStart);
            builder.append("-");
            builder.append("\n");
            builder.append(sku.applyDateEnd);
        }
        // The other three cells take the raw model strings. The apply-date cell gets the builder
        // itself, which is a CharSequence.
        holder.manufactureDateText.setText(sku.manufactureDate);
        holder.applyDateText.setText(builder);
        holder.guaranteePeriodText.setText(sku.guaranteePeriod);
        holder.amountText.setText(sku.amount);
    }

    @Override
    public GoodsValidityViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new GoodsValidityViewHolder(inflater.inflate(getLayoutRes(), parent,false),adapter);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Looks up its views once when it is created, so a bind only sets text. splitView is found
     * here, but this item's bind never touches it.
     */
    public static class GoodsValidityViewHolder extends FlexibleViewHolder{
        public TextView manufactureDateText;
        public TextView guaranteePeriodText;
        public TextView applyDateText;
        public TextView amountText;
        public View splitView;

        public GoodsValidityViewHolder(View view, FlexibleAdapter adapter){
            super(view, adapter);
            manufactureDateText = view.findViewById(R.id.trade_goods_validity_manufacture_date);
            guaranteePeriodText = view.findViewById(R.id.trade_quality_guarantee_period);
            applyDateText = view.findViewById(R.id.trade_apply_refund_time);
            amountText = view.findViewById(R.id.trade_goods_count);
            splitView = view.findViewById(R.id.trade_goods_validity_split);
        }
    }
}
