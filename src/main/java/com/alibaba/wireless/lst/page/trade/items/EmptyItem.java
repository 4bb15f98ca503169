/*
 * Placeholder row for an order list that has no normal content. The message string picks the
 * state: "error" shows the default error, and "empty" shows the empty-orders text and image. Any
 * other message is shown as an error text. It works only when the inflated root view is a
 * NetResultSmallView.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.view.NetResultSmallView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class EmptyItem extends AbstractFlexibleItem<EmptyItem.ChildViewHolder> {

    /**
     * Compared without case, so "ERROR" and "Empty" select the same states as their lowercase
     * forms.
     */
    public String message;
    public View.OnClickListener clickListener;

    public EmptyItem(String message, View.OnClickListener clickListener) {
        this.message = message;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_empty;
    }

    /**
     * Any two EmptyItem instances are equal, so the adapter treats a new placeholder as the same
     * item as the one already shown.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EmptyItem;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List list) {
        // resultView stays null when the layout root is not a NetResultSmallView, and then binding
        // does nothing.
        if (holder.resultView != null && holder.resultView instanceof NetResultSmallView) {
            if ("error".equalsIgnoreCase(message)) {
                holder.resultView.onError();
            } else if ("empty".equalsIgnoreCase(message)) {
                holder.resultView.onResult(holder.resultView.getResources().getString(R.string.order_empty),
                        "  ", R.drawable.empty_list);
            } else {
                holder.resultView.onError(message);
            }

            // A null listener leaves the view's current click listener in place rather than
            // clearing it.
            if (clickListener != null) {
                holder.resultView.setOnClickListener(clickListener);
            }
        }
    }

    public static class ChildViewHolder extends FlexibleViewHolder {


        /**
         * Set only when the inflated root is itself a NetResultSmallView; no child views are
         * searched.
         */
        public NetResultSmallView resultView = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            if (view instanceof NetResultSmallView) {
                resultView = (NetResultSmallView) view;
            }
        }
    }
}
