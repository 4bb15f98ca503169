/*
 * Draws a divider drawable along one edge of every visible RecyclerView child. getItemOffsets
 * reserves the room for it (the bottom in vertical mode, the right in horizontal mode), and onDraw
 * paints into that room by calling drawVertical or drawHorizontal. The divider starts as the
 * drawable the context's theme gives for android's listDivider attribute, and setDrawable can
 * replace it. The left and right paddings inset only vertical dividers. One scratch Rect is reused
 * for each child so that drawing allocates nothing.
 */
package com.alibaba.wireless.dpl.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LstDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so index 0 of the TypedArray read in the constructor is that
     * attribute.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public Drawable divider;
    public int orientation;
    /**
     * Used only by drawVertical, where it shortens each divider at its left end.
     */
    public int leftPadding;
    public int rightPadding;

    /**
     * Scratch rectangle that is overwritten for each child during drawing, so it holds no state
     * between frames.
     */
    public final Rect bounds = new Rect();

    public LstDividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The TypedArray is recycled only after the drawable has been read from it.
        a.recycle();
        // The constructor fails with IllegalArgumentException for any orientation other than
        // HORIZONTAL or VERTICAL.
        setOrientation(orientation);
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    @SuppressLint("NewApi")
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        // With clip-to-padding on, the canvas is clipped to the padded area so dividers never
        // paint over the padding, and each divider spans only the padded height.
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The decorated bounds include the right offset from getItemOffsets, so the divider
            // fills the last intrinsic-width pixels of that space; for example, bounds.right 300
            // and translationX 10.4 give right 310, and with width 2, left 308.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // Adding the child's translation lets the divider follow children that are moving in
            // animations.
            final int right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @SuppressLint("NewApi")
    public final void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // Same idea as the horizontal case: with bottom 500, no translation and intrinsic
            // height 1, the divider covers rows 499 to 500.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
            final int top = bottom - divider.getIntrinsicHeight();
            // The paddings inset both ends, for example left 0 and right 360 with paddings 16 and
            // 16 give a divider from 16 to 344.
            divider.setBounds(left + leftPadding, top, right - rightPadding, bottom);
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The reserved edge must match the edge that the draw methods paint, or the dividers would
        // overlap the neighbouring item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager there are no children to decorate, and drawHorizontal calls the
        // layout manager directly.
        if (parent.getLayoutManager() == null) {
            return;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        // The annotation is not checked at runtime, so a null drawable is rejected here before it
        // can reach the draw methods.
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }
}
