/*
 * A keyword chip in a horizontal list of prompts. On binding, it shows the model's keyword, tags
 * the view with its position and registers the item as the click listener. On a click, it tracks
 * the tap using the tagged position. It then either posts a ChatActionEvent carrying the keyword,
 * when the model has no actionUrl, or opens the actionUrl.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.PromptItemModel;

import app.event2.EventBus2;
import app.lst.chat.ChatTracker;
import chat.event.ChatActionEvent;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class PromptItem extends AbstractFlexibleItem<PromptItem.PromptItemViewHolder> implements View.OnClickListener {
    public PromptItemModel model;

    public PromptItem(PromptItemModel model) {
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if(model == null) {
            return;
        }
        // The position defaults to 0 when the view has no tag. Tracking is skipped in that case,
        // but the spm built below still uses 0.
        int position = 0;
        if(v.getTag() != null) {
            // The Integer stored by bindViewHolder is read back here.
            position = (Integer) v.getTag();
            ChatTracker.getInstance().trackPromptItemClick(v, model, position);
        }
        String actionUrl = model.actionUrl;
        // An empty actionUrl means the keyword is sent to the chat as an event with source
        // "prompt"; otherwise the page spm is set and the url is opened.
        if(TextUtils.isEmpty(actionUrl)) {
            EventBus2.getInstance(v.getContext()).post(ChatActionEvent.class, new ChatActionEvent(model.keyword, null, "prompt"));
        } else {
            String spm = "a26eq.12461761.PromptItem_Click." + position;
            PageTracker.getInstance().setSpmUrl(spm);
            // The url is opened with the application context, not the view's context.
            Services.getNavigationService().openUri(AppContext.getApplication(), Uri.parse(actionUrl));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_prompt_item;
    }

    @Override
    public PromptItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new PromptItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PromptItemViewHolder holder, int position, List payloads) {
        if(holder == null || model == null) {
            return;
        }
        PromptItemViewHolder.getSelectorButton(holder).setText(model.keyword);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first chip gets 12dp on the left, the last gets 8dp left and 12dp right, and the
        // rest get 8dp left. A single chip matches the first branch only.
        if (position == 0) {
            layoutParams.setMargins(ScreenUtil2.dpToPx(12), 0, 0, 0);
        } else if (position == adapter.getItemCount() - 1) {
            layoutParams.setMargins(ScreenUtil2.dpToPx(8), 0, ScreenUtil2.dpToPx(12), 0);
        } else {
            layoutParams.setMargins(ScreenUtil2.dpToPx(8), 0, 0, 0);
        }
        holder.itemView.setLayoutParams(layoutParams);
    }
    
    public static class PromptItemViewHolder extends FlexibleViewHolder {
        public TextView selectorButton;

        public PromptItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            selectorButton = (TextView) view.findViewById(R.id.selector_button);
        }

        public static TextView getSelectorButton(PromptItemViewHolder holder) {
            return holder.selectorButton;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
