/*
 * Shows a text message the user sent in its own layout. It displays the model's text, or the
 * model's defaultText when the text is empty. Two items are equal only when they are the same
 * instance.
 */
package com.alibaba.wireless.lst.page.chat.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.chat.R;
import com.alibaba.wireless.lst.page.chat.model.TextMessageModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class SendTextMessageItem extends AbstractFlexibleItem<SendTextMessageItem.TextMessageViewHolder> {
    public TextMessageModel textMessage;

    public SendTextMessageItem(TextMessageModel textMessage) {
        this.textMessage = textMessage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_sent_text_message;
    }

    @Override
    public TextMessageViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TextMessageViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextMessageViewHolder holder, int position, List payloads) {
        // A null model returns without touching the TextView, so a recycled holder keeps its
        // previous text.
        if(holder == null || textMessage == null) {
            return;
        }
        // For example, a model with text "" shows its defaultText instead; each non-null model
        // overwrites the view one way or the other.
        if(! TextUtils.isEmpty(textMessage.text)) {
            TextMessageViewHolder.getTextView(holder).setText(textMessage.text);
        } else {
            TextMessageViewHolder.getTextView(holder).setText(textMessage.defaultText);
        }
    }

    public static class TextMessageViewHolder extends FlexibleViewHolder {
        public final TextView textView;

        public TextMessageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // itemView is the view passed in, so this finds the message TextView inside the
            // inflated layout.
            this.textView = (TextView) itemView.findViewById(R.id.tv_text_message);
        }

        public static TextView getTextView(TextMessageViewHolder holder) {
            return holder.textView;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
