/*
 * Shows the receiver block of a group order: either a virtual recharge account, or a postal
 * receiver with name, phone and area. hasContent lets callers decide whether to add the item at
 * all. bindViewHolder applies the same priority, checking the recharge account first and the
 * receiver second. Both the order and the receiver are fixed at construction; the order is marked
 * non-null and the receiver may be null.
 */
package app.trade.order.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class ReceiverInfoItem extends AbstractFlexibleItem<ReceiverInfoItem.ReceiverInfoViewHolder> {
    public final GroupOrderModel order;
    public final GroupOrderModel.GroupReceiver receiver;

    public ReceiverInfoItem(@NonNull GroupOrderModel model, @Nullable GroupOrderModel.GroupReceiver receiver) {
        this.order = model;
        this.receiver = receiver;
    }

    /**
     * Returns true when the order has a recharge account. Otherwise it needs a receiver with a
     * non-empty toArea. For example, a receiver that has a name and phone but an empty area gives
     * false.
     */
    public boolean hasContent() {
        if (!TextUtils.isEmpty(order.virtualRechargeAccount)) {
            return true;
        }

        if (receiver == null) {
            return false;
        }

        return !TextUtils.isEmpty(receiver.toArea)
                || !TextUtils.isEmpty(receiver.toArea)
                || !TextUtils.isEmpty(receiver.toArea);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_detail_receiver_info;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ReceiverInfoViewHolder holder, int position, List payloads) {
        // When there is neither a recharge account nor a receiver, nothing is set on the holder.
        if (receiver != null || !TextUtils.isEmpty(order.virtualRechargeAccount)) {
            // The recharge account wins even when a receiver is present. The icon, phone and name
            // are hidden and their text is cleared, and the info line shows the account through a
            // formatted string resource.
            if (!TextUtils.isEmpty(order.virtualRechargeAccount)) {
                holder.addressIcon.setVisibility(View.GONE);
                holder.telText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.nameText.setText("");
                holder.telText.setText("");
                holder.infoText.setText(holder.infoText.getContext().getString(R.string.trade_format_virtual_mobile, order.virtualRechargeAccount));
            } else { // 地址
                // Visibility is restored explicitly because a recycled holder may have been hidden
                // by the recharge branch.
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.telText.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(receiver.toFullName);
                // A mobile number is preferred over a landline. With neither, the phone text is
                // empty.
                String tel = "";
                if (!TextUtils.isEmpty(receiver.toMobile)) {
                    tel = receiver.toMobile;
                } else if (!TextUtils.isEmpty(receiver.toPhone)) {
                    tel = receiver.toPhone;
                }
                holder.telText.setText(tel);
                holder.infoText.setText(receiver.toArea);
            }

        }

    }

    @Override
    public ReceiverInfoViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ReceiverInfoViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Caches the four views once per holder so binds only change their text and visibility.
     */
    public static class ReceiverInfoViewHolder extends FlexibleViewHolder {
        public final TextView infoText;
        public final TextView telText;
        public final View addressIcon;
        public final TextView nameText;

        public ReceiverInfoViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoText = (TextView) view.findViewById(R.id.text_receiver_info);
            telText = (TextView) view.findViewById(R.id.trade_tv_tel);
            addressIcon = view.findViewById(R.id.icon_address);
            nameText = (TextView) view.findViewById(R.id.trade_full_name);
        }
    }
}
