/*
 * Lists an order's customized payment details as name/value rows. The constructor flattens the
 * model's JSON entries into string pairs once. Each view holder owns a ViewRecycler over a
 * LinearLayout, plus a factory that creates PaymentItemBinder rows. Rows are rebuilt from the
 * pairs both when a holder is created and on every bind. One kind of row also offers a copy button
 * that puts the value on the clipboard.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.ClipData;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import app.ui.ViewRecycler;
import app.feedback.ToastUtils2;
import trade.order.OrderSpmTracker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.functions.Func0;

public class DetailPaymentItem extends AbstractFlexibleItem<DetailPaymentItem.ChildViewHolder> {

    public String groupId;
    public ArrayList<Pair<String, String>> payments;

    /**
     * A null orderDetailCustomizeInfoVO leaves payments empty, so the section shows no rows. A
     * missing "name" or "value" key yields null in that slot of the pair.
     */
    public DetailPaymentItem(@NonNull GroupOrderModel model) {
        groupId = model.groupId;
        payments = new ArrayList<>();
        List<JSONObject> paymentInfo = model.orderDetailCustomizeInfoVO;
        if (paymentInfo != null) {
            for (JSONObject item : paymentInfo) {
                payments.add(new Pair<String, String>(item.getString("name"), item.getString("value")));
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_detail_payment;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        ChildViewHolder holder = new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
        // Rows are filled at creation too, so a new holder has content before the adapter's first
        // bind.
        bindPayments(holder);
        return holder;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List list) {
        bindPayments(holder);
    }

    public final void bindPayments(ChildViewHolder holder) {
        // Hands the shared pair list and the row factory to the recycler, which keeps the
        // LinearLayout's rows in step with the pairs.
        holder.binder.updateItems(holder.binderFactory, payments);
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public final LinearLayout layoutPayment;
        public final Func0<PaymentItemBinder> binderFactory;
        public ViewRecycler<PaymentItemBinder, Pair<String, String>> binder;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            layoutPayment = (LinearLayout) view.findViewById(R.id.layout_payment);
            binder = new ViewRecycler<>(layoutPayment);
            // Every binder made by this factory inflates its row into this holder's layoutPayment.
            binderFactory = new Func0<PaymentItemBinder>() {
                @Override
                public PaymentItemBinder call() {
                    return new PaymentItemBinder(layoutPayment);
                }
            };
        }
    }

    /**
     * One binder per row: getView inflates the row and caches its subviews, and bind fills those
     * cached views, so getView must run before bind.
     */
    public static class PaymentItemBinder implements ViewRecycler.RecyclableItem<Pair<String, String>> {

        public View copyButton;
        public TextView nameView;
        public TextView valueView;
        public final ViewGroup parent;

        public PaymentItemBinder(ViewGroup parent) {
            this.parent = parent;
        }

        @Override
        public View getView() {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_payment_item, parent, false);
            nameView = (TextView) view.findViewById(R.id.text_name);
            valueView = (TextView) view.findViewById(R.id.text_value);
            copyButton = view.findViewById(R.id.button_copy);
            return view;
        }

        @Override
        public void bind(Pair<String, String> model, int position) {
            if (model == null) {
                return;
            }
            final String name = model.first;
            final String value = model.second;
            nameView.setText(name);
            valueView.setText(value);

            // Only a row whose name matches this value gets a visible copy button. The listener
            // captures that row's value, copies it as plain text, shows a toast and tracks the
            // copy.
            if ("".equals(name)) {
                copyButton.setVisibility(View.VISIBLE);
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.content.ClipboardManager cmb = (android.content.ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(value, value));
                        ToastUtils2.showResourceToast(v.getContext(), R.string.trade_group_id_copied, Toast.LENGTH_SHORT).show();
                        OrderSpmTracker.getInstance().trackCopyId();
                    }
                });
            } else {
                // Rows can be reused for other pairs, so hiding the button also clears its
                // listener to stop a stale value from being copied.
                copyButton.setVisibility(View.GONE);
                copyButton.setOnClickListener(null);
            }
        }
    }

}
