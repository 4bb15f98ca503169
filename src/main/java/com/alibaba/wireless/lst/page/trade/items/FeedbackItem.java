/*
 * Shows one feedback entry in a multi-type list by wrapping a ChildViewModel. a(...) inflates
 * He()'s layout into a ViewHolder that keeps the ExpandTextView, and binding passes the whole
 * model to that view. Jk and id write straight into the same model object, so the next bind shows
 * the new feedback text and expand state.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.view.ExpandTextView;

import d.c.f.H.A;

import e.a.b.g_2;
import e.a.c.c_2;

import java.util.List;

public class FeedbackItem extends e.a.b.c.a_2<FeedbackItem.ViewHolder> {

    public ChildViewModel mModel;

    public FeedbackItem(ChildViewModel model) {
        A.checkNotNull(model);

        this.mModel = model;
    }

    @Override
    public int He() {
        return R.layout.layout_feedback;
    }

    @Override
    public ViewHolder a(g_2 multiItemAdapter, LayoutInflater layoutInflater, ViewGroup parent) {
        return new ViewHolder(layoutInflater.inflate(He(), parent, false), multiItemAdapter);
    }

    /**
     * payloads are ignored, so every bind pushes the full model again.
     */
    @Override
    public void a(g_2 multiItemAdapter, ViewHolder viewHolder, int position, List payloads) {
        viewHolder.mTextView.setModel(mModel);
    }

    /**
     * Identity comparison only: two items wrapping the same model are still unequal, which matches
     * the inherited identity hashCode.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Writes into the shared WarehouseOrderModel, so any other holder of that order model sees the
     * change too.
     */
    public void Jk(String feedback) {
        mModel.mWarehouseOrderModel.buyerFeedback = feedback;
    }

    public void id(boolean expand) {
        mModel.mExpand = expand;
    }

    public static class ViewHolder extends c_2 {

        public ExpandTextView mTextView;

        public ViewHolder(View view, g_2 multiItemAdapter) {
            super(view, multiItemAdapter);

            mTextView = (ExpandTextView) view.findViewById(R.id.text_feedback);
        }


    }

    public static class ChildViewModel {
        public WarehouseOrderModel mWarehouseOrderModel;

        public boolean mExpand;
    }
}
