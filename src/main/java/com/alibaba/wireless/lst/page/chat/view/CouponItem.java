/*
 * Renders one coupon message as a list item. createViewHolder inflates the coupon layout and
 * caches its five text views; bindViewHolder copies the model's strings into them and registers
 * this item as the row's click listener. With a null model nothing is bound and no listener is
 * set.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.CouponModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class CouponItem extends AbstractFlexibleItem<CouponItem.CouponViewHolder> implements View.OnClickListener {
    public CouponModel couponModel;

    public CouponItem(CouponModel couponModel) {
        this.couponModel = couponModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_coupon_item;
    }

    @Override
    public CouponViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new CouponViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CouponViewHolder holder, int position, List payloads) {
        if (holder == null) {
            return;
        }
        if(couponModel != null){
            holder.bind(couponModel, position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void onClick(View view) {

    }

    public static class CouponViewHolder extends FlexibleViewHolder {
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView dateView;
        public final TextView moneyView;
        public final TextView getLabelView;

        /**
         * Looks up the five text views once per holder, so each bind only has to set text.
         */
        public CouponViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.titleView = view.findViewById(R.id.chat_coupon_title);
            this.subtitleView = view.findViewById(R.id.chat_coupon_subtitle);
            this.dateView = view.findViewById(R.id.chat_coupon_date);
            this.moneyView = view.findViewById(R.id.chat_coupon_money);
            this.getLabelView = view.findViewById(R.id.chat_coupon_get);
        }

        /**
         * Copies each coupon string straight into its view; null strings are passed to setText
         * unchanged.
         */
        public void bind(@NonNull CouponModel data, int position) {
            if (data instanceof CouponModel) {
                this.titleView.setText(data.couponTitle);
                this.subtitleView.setText(data.couponSubTitle);
                this.dateView.setText(data.couponDate);
                this.moneyView.setText(data.couponMoney);
                this.getLabelView.setText(data.couponGet);
            }
        }
    }

}
