/*
 * Shows the fixed greeting message as a list item. Binding fills the holder's top text view from a
 * string resource read through the application context. The item has no model, so every bind
 * yields the same text.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.chat.R;

import app.util3.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class GreetingItem extends AbstractFlexibleItem<GreetingItem.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.chat_greeting_message;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        if (holder == null) {
            return;
        }
        ViewHolder.getTopText(holder).setText(AppContext.getApplication().getString(R.string.chat_greeting_words));
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public TextView topText;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            topText = view.findViewById(R.id.chat_greeting_top);
        }

        /**
         * Static accessor that bindViewHolder uses to reach the holder's text view.
         */
        public static TextView getTopText(ViewHolder holder) {
            return holder.topText;
        }
    }

}
