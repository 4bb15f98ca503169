/*
 * Renders the toggle row that shows or hides part of a card's list. The caller passes the hidden
 * count, the expanded flag and a corner style, and sets a click listener separately. On each bind
 * the item picks its background from the corner style, picks the label and arrow from the flag,
 * and attaches the listener to the holder's click view. The item never changes its own fields, so
 * whatever reacts to the click must update them and rebind for the row to change.
 */
package app.trade.order.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class HideButtonItem extends AbstractFlexibleItem<HideButtonItem.HideButtonViewHolder> {
    /**
     * Shown inside the view-all label text.
     */
    public int hiddenCount;
    public boolean expanded;
    public View.OnClickListener clickListener;
    /**
     * Selects a rounded background; null or any other value falls through to a plain white
     * background.
     */
    public CornerStyleType cornerStyle;

    
    public HideButtonItem(int hiddenCount, boolean expanded, CornerStyleType cornerStyle) {
        this.hiddenCount = hiddenCount;
        this.expanded = expanded;
        this.cornerStyle = cornerStyle;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HideButtonViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // The background is set on every bind because a recycled holder still carries the
        // background of the item it showed before.
        if (cornerStyle == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        // When expanded is true, the row shows the view-all label with the count and a down arrow;
        // for example, hiddenCount 3 gives a label containing 3. When it is false, the row shows
        // the collapse label with an up arrow.
        if (expanded) {
            holder.hideText.setText("查看全部" + hiddenCount + "种");
            holder.arrowIcon.setImageResource(R.drawable.orderdetail_arrow_down);
        } else {
            holder.hideText.setText("收起");
            holder.arrowIcon.setImageResource(R.drawable.orderdetail_arrow_up);
        }
        // The current listener is reattached on every bind, so a listener set after the first bind
        // takes effect at the next bind. A null listener clears the click handling.
        holder.clickView.setOnClickListener(clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public HideButtonViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HideButtonViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_hide_button;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class HideButtonViewHolder extends FlexibleViewHolder {
        public TextView hideText;
        public ImageView arrowIcon;
        public View clickView;

        public HideButtonViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            hideText = (TextView) view.findViewById(R.id.trade_textview_hide);
            arrowIcon = view.findViewById(R.id.trade_imageview_icon);
            clickView = view.findViewById(R.id.trade_view_click);
        }
    }
}
