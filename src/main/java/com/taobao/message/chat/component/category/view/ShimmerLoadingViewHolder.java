/*
 * Row holder for a shimmer placeholder that starts the row's shimmer animation when bound.
 */
package com.taobao.message.chat.component.category.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ShimmerLoadingViewHolder extends RecyclerView.ViewHolder {

    public ShimmerLayout shimmerLayout;

    public ShimmerLoadingViewHolder(View itemView) {
        super(itemView);
        shimmerLayout = itemView.findViewById(R.id.shimmerLayout);
    }

    public void bind() {
        // A layout without the shimmerLayout id leaves the field null, and then binding does
        // nothing.
        if (shimmerLayout != null) {
            shimmerLayout.startShimmerAnimation();
        }
    }
}
