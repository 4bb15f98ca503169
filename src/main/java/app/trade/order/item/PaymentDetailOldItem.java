/*
 * Shows one order group's payment breakdown as a list row: createViewHolder inflates the layout,
 * and the holder looks up four label and value row pairs once. bindViewHolder then fills the four
 * values from the group's fee object through the shared PriceFormatter. It makes all four rows
 * visible on each bind and writes product fee, discount, coupon and carriage in that order,
 * putting a minus sign before the two deductions.
 */
package app.trade.order.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import app.adapter.items.BaseFlexibleItem;
import app.ui.helper.PriceFormatter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 支付明细条目
 */
public class PaymentDetailOldItem extends BaseFlexibleItem<PaymentDetailOldItem.PaymentDetailViewHolder> {

    /**
     * The group whose orderGroupFeeVO supplies every value shown; bindViewHolder reads it without
     * a null check, so both the group and its fee object must be set before the row is bound.
     */
    public GroupOrderModel orderGroup;

    public PaymentDetailOldItem(GroupOrderModel orderGroup) {
        this.orderGroup = orderGroup;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_payment_detail_old;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items built from the same group still count as different items.
        return o == this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PaymentDetailViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PaymentDetailViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PaymentDetailViewHolder holder, int position, List payloads) {
        PriceFormatter formatter = PriceFormatter.getInstance();

        // Rows are made visible on every bind whatever the amount, so a zero discount or coupon
        // still gets its own minus-prefixed row.
        holder.productFeeLayout.setVisibility(View.VISIBLE);
        holder.productFeeText.setText("" + formatter.format(orderGroup.orderGroupFeeVO.productFee, true));

        holder.discountLayout.setVisibility(View.VISIBLE);
        holder.discountText.setText("-" + formatter.format(orderGroup.orderGroupFeeVO.discount, true));

        holder.couponLayout.setVisibility(View.VISIBLE);
        holder.couponText.setText("-" + formatter.format(orderGroup.orderGroupFeeVO.paymentCouponFee, true));

        holder.carriageLayout.setVisibility(View.VISIBLE);
        // Carriage gets no sign prefix, unlike the two deductions above.
        holder.carriageText.setText(formatter.format(orderGroup.orderGroupFeeVO.carriage, true));
    }

    public static class PaymentDetailViewHolder extends FlexibleViewHolder {
        public View productFeeLayout;
        public TextView productFeeText;

        public View discountLayout;
        public TextView discountText;

        public View couponLayout;
        public TextView couponText;

        public View carriageLayout;
        public TextView carriageText;

        /**
         * Finds each row container and its value text once, so bindViewHolder only writes text and
         * visibility.
         */
        public PaymentDetailViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            productFeeLayout = view.findViewById(R.id.trade_linearlayout_productfee);
            productFeeText = (TextView) view.findViewById(R.id.trade_textview_productfee);

            discountLayout = view.findViewById(R.id.trade_linearlayout_discount);
            discountText = (TextView) view.findViewById(R.id.trade_textview_discount);

            couponLayout = view.findViewById(R.id.trade_linearlayout_coupon);
            couponText = (TextView) view.findViewById(R.id.trade_textview_coupon);

            carriageLayout = view.findViewById(R.id.trade_linearlayout_carriage);
            carriageText = (TextView) view.findViewById(R.id.trade_textview_carriage);
        }
    }
}
