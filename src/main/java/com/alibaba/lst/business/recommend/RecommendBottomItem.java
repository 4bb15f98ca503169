/*
 * A recycler-list item that shows a fixed footer layout and carries no data of its own.
 */
package com.alibaba.lst.business.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendBottomItem extends BaseFlexibleItem<RecommendBottomItem.ChildViewHolder> {

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, so the adapter treats every footer as the same item.
        return o instanceof RecommendBottomItem;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Nothing is bound here, so the inflated layout is shown exactly as it is.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_bottom;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
