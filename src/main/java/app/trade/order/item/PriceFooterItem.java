/*
 * Renders the summary footer of an order group: one line of counts from the group's quantity
 * object and one total-price line from its fee object. bindViewHolder formats the buyer's payable
 * fee through the shared PriceFormatter and styles it with two spans after a "总计：" label. The
 * holder only caches the two text views.
 */
package app.trade.order.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import app.adapter.items.BaseFlexibleItem;
import app.ui.helper.PriceFormatter;
import app.log.ProcessUtils;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 订单合计条目
 */
public class PriceFooterItem extends BaseFlexibleItem<PriceFooterItem.PriceFooterViewHolder> {

    /**
     * Must carry non-null orderGroupQuantityVO and orderGroupFeeVO when bound, since
     * bindViewHolder checks neither for null.
     */
    public GroupOrderModel orderGroup;

    public PriceFooterItem(GroupOrderModel orderGroup) {
        this.orderGroup = orderGroup;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_price_footer;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality, so each footer instance is distinct even when two wrap the same
        // group.
        return o == this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PriceFooterViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PriceFooterViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PriceFooterViewHolder holder, int position, List payloads) {
        PriceFormatter formatter = PriceFormatter.getInstance();

        long quantity = orderGroup.orderGroupQuantityVO.skuTypeCount;
        long kindOfQuantity = orderGroup.orderGroupQuantityVO.skuTotalCount;
        // skuTypeCount goes before "种" and skuTotalCount before "件"; for counts 3 and 10 the text
        // is "3种 10件".
        holder.totalQuantityText.setText(String.valueOf(quantity) + "种 "
                + String.valueOf(kindOfQuantity) + "件");

        String totalString = "总计：" + formatter.format(orderGroup.orderGroupFeeVO.buyerPayFee, true);
        SpannableString spannable = new SpannableString(totalString);
        // The label "总计：" is three characters long, so the color span starts at index 3 and covers
        // only the formatted price.
        spannable.setSpan(new ForegroundColorSpan(holder.totalPriceText.getContext().getResources().getColor(R.color.color_FF5000)),
                3,
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The size span starts one character later, at index 4. The first character of the
        // formatted price therefore takes the color but keeps the default size, while the rest is
        // drawn at 20sp converted to pixels.
        spannable.setSpan(new AbsoluteSizeSpan(ProcessUtils.spToPx(20.0F)),
                4,
                spannable.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.totalPriceText.setText(spannable);
    }

    public static class PriceFooterViewHolder extends FlexibleViewHolder {
        public TextView totalQuantityText;
        public TextView totalPriceText;

        public PriceFooterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            totalQuantityText = (TextView) view.findViewById(R.id.trade_textview_total_quantity);
            totalPriceText = (TextView) view.findViewById(R.id.trade_textview_total_price);
        }
    }
}
