/*
 * Adds spacing around the items of a two-column staggered grid. The first span gets a full 9dp gap
 * on its left and half of that on its right, and any other span gets the mirror image, so two
 * neighbours add up to a 9dp gutter. Visible items that are not full span also get 9dp on top.
 * Hidden items get zero offsets, and full-span items get none added.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util3.ScreenUtil2;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spacingDp = 9;
        if (view != null && view.getVisibility() == View.GONE) {
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams.getSpanIndex() == 0) {
            // On an inner edge, half of 9dp (4.5dp) is added from each neighbouring item, so
            // together they match the 9dp outer margins.
            outRect.left = ScreenUtil2.dpToPx(spacingDp);
            outRect.right = ScreenUtil2.dpToPx(spacingDp / 2f);
        } else {
            outRect.left = ScreenUtil2.dpToPx(spacingDp / 2f);
            outRect.right = ScreenUtil2.dpToPx(spacingDp);
        }
        outRect.top = ScreenUtil2.dpToPx(spacingDp);
    }
}
