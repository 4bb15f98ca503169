/*
 * Represents one selectable text row in the refund popup lists, bound by FlexibleAdapter.
 * bindViewHolder shows the reason text, sets its colour and sets the radio button from selected. A
 * tap on the row's container marks it selected and posts a ReasonSelectedEvent carrying its text.
 * The event goes to the EventBus2 instance for host, or to the default bus when host is null, and
 * listeners then decide which rows stay selected.
 */
package com.alibaba.wireless.lst.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstRadioButton;

import app.event2.EventBus2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RefundReasonItem extends BaseFlexibleItem<RefundReasonItem.ViewHolder> {

    public boolean selected;//是否选中
    public String reason;//选项名

    /**
     * Key for the event bus instance; RefundPopManager passes its context, matching the bus its
     * selection subscription listens on.
     */
    public Object host = null;

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return reason.hashCode() + (selected ? 132 : 844);
    }

    public RefundReasonItem(String reason, Object host) {
        this.reason = reason;
        this.host = host;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.trade_recycler_item_refund_reason_2;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // Text colour and radio state are both set on every bind, so recycled holders never keep a
        // previous row's look.
        holder.reasonTextView.setText(reason);
        if (selected) {
            holder.reasonTextView.setTextColor(holder.reasonTextView.getResources().getColor(R.color.color_lst_red));
        } else {
            holder.reasonTextView.setTextColor(holder.reasonTextView.getResources().getColor(R.color.color_666666));
        }
        holder.radioButton.setStatus(selected);

        ((View) holder.radioButton.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row updates itself at once; the manager's handler later redraws every row
                // from its selected flag through the adapter refresh.
                selected = true;
                holder.radioButton.setStatus(true);
                holder.reasonTextView.setTextColor(holder.reasonTextView.getResources().getColor(R.color.color_lst_red));
                if (host == null) {
                    EventBus2.getDefault().post(ReasonSelectedEvent.class, new ReasonSelectedEvent(reason));
                } else {
                    EventBus2.getInstance(host).post(ReasonSelectedEvent.class, new ReasonSelectedEvent(reason));
                }
            }
        });
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public LstRadioButton radioButton;
        public TextView reasonTextView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Both views are looked up once per holder and reused on each rebind.
            radioButton = (LstRadioButton) view.findViewById(R.id.reason_item_selector);
            reasonTextView = (TextView) view.findViewById(R.id.reason_item_tv);
        }

    }


    /**
     * Carries only the row text, so subscribers match rows by text.
     */
    public static class ReasonSelectedEvent {
        public String reason;

        public ReasonSelectedEvent(String reason) {
            this.reason = reason;
        }
    }

}
