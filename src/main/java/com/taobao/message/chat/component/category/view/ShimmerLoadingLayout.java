/*
 * A vertical LinearLayout that fills itself with a shimmer placeholder layout and ties the shimmer
 * animations to its own visibility. The constructors all funnel into init, which inflates the
 * placeholder and collects the shimmer view found inside each direct child. setVisibility then
 * walks that list, starting every animation when the layout becomes VISIBLE and stopping them for
 * any other value.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.message.chat.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.List;

public class ShimmerLoadingLayout extends LinearLayout {

    /**
     * Filled once by init with at most one ShimmerLayout per direct child. It stays empty if no
     * child contains the shimmerLayout id, and then setVisibility only changes this view.
     */
    public List<ShimmerLayout> mShimmerViews = new ArrayList<>();

    public ShimmerLoadingLayout(Context context) {
        this(context, null);
    }

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShimmerLoadingLayout(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the inflated views become children of this layout, which is why
        // the loop below can read them through getChildCount and getChildAt.
        LayoutInflater.from(getContext()).inflate(R.layout.msgcenter_router_shimmer_layout, this, true);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // findViewById also matches the child itself or its first matching descendant, so a
            // child holding several shimmer views contributes only one.
            if (childView.findViewById(R.id.shimmerLayout) != null) {
                mShimmerViews.add((ShimmerLayout) childView.findViewById(R.id.shimmerLayout));
            }
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mShimmerViews.size() > 0) {
            for (int i = 0; i < mShimmerViews.size(); i++) {
                int visible = View.VISIBLE;
                // Both INVISIBLE and GONE fall into the else branch and stop the animation.
                if (visibility == visible) {
                    mShimmerViews.get(i).startShimmerAnimation();
                } else {
                    mShimmerViews.get(i).stopShimmerAnimation();
                }
            }
        }
    }
}
