/*
 * Shows a received text message in its own layout, binding only the model's text into one
 * TextView. Each bind either sets the text or clears it, so no recycled view shows earlier
 * content. Two items are equal only when they are the same instance.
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

public class ReceiveTextMessageItem extends AbstractFlexibleItem<ReceiveTextMessageItem.TextMessageViewHolder> {
    public TextMessageModel textMessage;

    public ReceiveTextMessageItem(TextMessageModel textMessage) {
        this.textMessage = textMessage;
    }

    /**
     * Returns the model passed to the constructor, which may be null.
     */
    public TextMessageModel getTextMessage() {
        return textMessage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.chat_receive_text_message;
    }

    @Override
    public TextMessageViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TextMessageViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TextMessageViewHolder holder, int position, List payloads) {
        // Clears the text and returns when the new text is empty, so a recycled view shows no
        // earlier text.
        if(textMessage == null || TextUtils.isEmpty(textMessage.text)) {
            TextMessageViewHolder.getTextView(holder).setText("");
            return;
        }
        TextMessageViewHolder.getTextView(holder).setText(textMessage.text);
    }

    public static class TextMessageViewHolder extends FlexibleViewHolder {
        public final TextView textView;

        public TextMessageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // itemView is the inflated view passed in, so this looks up the same TextView as
            // searching the view directly.
            this.textView = (TextView) itemView.findViewById(R.id.tv_text_message);
        }

        public static TextView getTextView(TextMessageViewHolder holder) {
            return holder.textView;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items wrapping the same model still count as different entries.
        return o == this;
    }
}
