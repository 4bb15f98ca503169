/*
 * A horizontal-list cell that shows a "more" label taken from an OfferListMessageModel.MoreInfo
 * and, when tapped, opens that info's url and records the click. bindViewHolder sets the cell's
 * margins by position, registers the item itself as the click listener and passes the info to the
 * holder. The moreInfo field is the state that binding and clicking share. Two items are equal
 * only when they are the same instance.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.OfferListMessageModel;

import app.lst.chat.ChatTracker;
import app.tracking2.PageTracker;
import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class MoreItem extends AbstractFlexibleItem<MoreItem.ChildViewHolder> implements View.OnClickListener {
    public OfferListMessageModel.MoreInfo moreInfo;

    public MoreItem(OfferListMessageModel.MoreInfo moreInfo) {
        this.moreInfo = moreInfo;
    }

    @Override
    public void onClick(View v) {
        // Navigation needs both the service and a non-empty url; if either is missing, nothing
        // opens, but the click below is still tracked.
        NavigationService navi = ServiceManager.getOrCreate(NavigationService.class);
        if(navi != null) {
            if(moreInfo != null && !TextUtils.isEmpty(moreInfo.url)) {
                navi.openUri(null, Uri.parse(moreInfo.url));
                // The page spm is set only when a url was actually opened.
                PageTracker.getInstance().setSpmUrl("a26eq.12461761.OfferMore_Click.1");
            }
        }
        // Runs on every click, including ones that opened nothing, so the click counts may exceed
        // the number of navigations.
        ChatTracker.getInstance().trackOfferMoreClick(v, "a26eq.12461761.OfferMore_Click.1");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_more_item;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        if(holder == null) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the last cell gets a right margin as well. For example, with 4 items, position 3
        // gets 5dp left and 12dp right, and positions 0 to 2 get only 5dp left.
        if (position == adapter.getItemCount() - 1) {
            layoutParams.setMargins(ScreenUtil2.dpToPx(5), 0, ScreenUtil2.dpToPx(12), 0);
        } else {
            layoutParams.setMargins(ScreenUtil2.dpToPx(5), 0, 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);

        // The item, not the holder, is the listener, so a click uses the moreInfo of whichever
        // item was bound last.
        holder.itemView.setOnClickListener(this);
        holder.bindInfo(moreInfo);
    }
    
    public static class ChildViewHolder extends FlexibleViewHolder {
        public TextView infoText;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            infoText = (TextView) view.findViewById(R.id.chat_more_info_tv);
        }

        public void bindInfo(@NonNull OfferListMessageModel.MoreInfo moreInfo) {
            // On empty text the TextView is left unchanged, so a recycled holder keeps the text it
            // showed before.
            if(moreInfo == null || TextUtils.isEmpty(moreInfo.text)) {
                return;
            }
            infoText.setText(moreInfo.text);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items with the same moreInfo still count as different entries.
        return o == this;
    }
}
