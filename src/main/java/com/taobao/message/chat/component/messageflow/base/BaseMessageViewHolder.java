package com.taobao.message.chat.component.messageflow.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the message list: the content area (the bubble) that a message view fills, and the
 * holder that the message view made for that content.
 */
public class BaseMessageViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    public RelativeLayout contentView;
    public VH contentHolder;

    public BaseMessageViewHolder(View itemView, RelativeLayout contentView, VH contentHolder) {
        super(itemView);
        this.contentView = contentView;
        this.contentHolder = contentHolder;
    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    public VH getContentHolder() {
        return contentHolder;
    }
}
