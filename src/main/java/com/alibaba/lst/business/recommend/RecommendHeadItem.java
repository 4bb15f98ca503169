/*
 * A header item for a recommendation list that shows one line of text in a fixed layout. The text
 * is chosen once in the constructor and written into the holder's text view on each bind.
 */
package com.alibaba.lst.business.recommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.segments.R;

import app.util3.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendHeadItem extends BaseFlexibleItem<RecommendHeadItem.ChildViewHolder> {

    public String headerText;

    public RecommendHeadItem(String headerText) {
        // A null or empty argument is replaced by the recommend_header string resource, read
        // through the application context.
        this.headerText = TextUtils.isEmpty(headerText) ? AppContext.getApplication().getString(R.string.recommend_header) : headerText;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores headerText, so two headers with different text still count as the same
        // item.
        return o instanceof RecommendHeadItem;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
          holder.headerView.setText(headerText);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_head;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public TextView headerView;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The view is looked up once per holder, so each bind only has to set the text.
            headerView = (TextView) view.findViewById(R.id.header_view);
        }
    }
}
