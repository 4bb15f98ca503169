/*
 * Shows one toggleable promotion row with a switch, title and summary, backed by a single
 * PayMoneyItemModel. When the user flips the switch, the model's selected flag is flipped at once.
 * A PendingAction is then posted on the event bus, and when it runs it flips the flag back and
 * asks the adapter to redraw this row. The adapter is kept through a weak reference taken at the
 * latest bind and is used only for that redraw. Red-packet and coupon toggles also send a tracking
 * event.
 */
package app.placeorder.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.widget.SwitchX;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util2.ContextUtils;
import app.event2.EventBus2;
import placeorder.action.PendingAction;
import order.tracking.OrderTracker;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class PromotionItem extends AbstractFlexibleItem<PromotionItem.PromotionViewHolder> implements SwitchX.OnRequestChangeListener {

    private PayMoneyItemModel item;
    /**
     * Set on every bind and null before the first one, so refreshItem does nothing until the item
     * has been bound. Being weak, it does not keep the adapter alive.
     */
    private WeakReference<FlexibleAdapter> adapterRef;
    private CornerStyleType cornerStyle;

    public PromotionItem(PayMoneyItemModel item, CornerStyleType cornerStyle) {
        this.item = item;
        this.cornerStyle = cornerStyle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_promotion_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PromotionViewHolder holder, int position, List payloads) {
        adapterRef = new WeakReference<FlexibleAdapter>(adapter);

        // Only selected == 1 shows the switch as on; any other value shows it as off.
        holder.switchView.setChecked(item.selected == 1);
        // Registered again on every bind so that a reused holder reports changes to the item now
        // bound to it.
        holder.switchView.setOnRequestChangeListenerListener(this);
        holder.titleView.setText(item.wirelessSelectedTitle);
        holder.summaryView.setText(item.selectedSummary);

        Context context = holder.itemView.getContext();
        // There are four background cases: all corners, top only, bottom only, and plain white for
        // any other style including null.
        if (cornerStyle == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if(cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public PromotionViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PromotionViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity, which lets getGlobalPositionOf find this exact instance.
        return o == this;
    }

    @Override
    public void onChanged(SwitchX switchX, boolean on) {
        // 1 - selected swaps 1 and 0; this only works as a toggle while the value stays 0 or 1 (a
        // 2 would become -1).
        item.selected = 1 - item.selected;
        // 先切换选中状态，挂起的操作在执行时再切回并刷新
        EventBus2.getInstance(ContextUtils.getContext(switchX)).post(PendingAction.class, new PendingAction(new Runnable() {
            @Override
            public void run() {
                toggleSelected();
            }
        }));
        // The literal comes first in the comparison, so a null itemKey simply matches nothing;
        // keys other than these two send no tracking.
        if ("sumFundUsageFee".equals(item.itemKey)) {
            OrderTracker.getInstance().trackRedpacket();
        } else if ("sumLSTCouponFee".equals(item.itemKey)) {
            OrderTracker.getInstance().trackCoupon();
        }
    }

    private void toggleSelected() {
        // Reverts the optimistic flip made in onChanged; the rebind then resets the switch from
        // the restored flag.
        item.selected = 1 - item.selected;
        refreshItem();
    }

    private void refreshItem() {
        if (adapterRef != null && adapterRef.get() != null) {
            // The position is looked up on each refresh because the item may have moved since it
            // was bound.
            int position = adapterRef.get().getGlobalPositionOf(this);
            adapterRef.get().notifyItemChanged(position);
        }
    }

    /**
     * Holds the row's views as public fields that bindViewHolder writes to directly.
     */
    public static class PromotionViewHolder extends FlexibleViewHolder {

        public TextView titleView;
        public TextView summaryView;
        public SwitchX switchView;
        public View dividerView;

        public PromotionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            titleView = (TextView) view.findViewById(R.id.text_title);
            summaryView = (TextView) view.findViewById(R.id.text_summery);
            switchView = (SwitchX) view.findViewById(R.id.switchx);
            dividerView = view.findViewById(R.id.divider);
        }
    }


}
