// Stand-in for the maker's gallery layout manager (com.alibaba.wireless.dpl.imaggallery.multiscreen,
// an unserved design-library module): lays the items out in one row, snaps the item nearest the
// centre into the middle, tells the transformer each visible item's distance from the centre
// (-1..1 per item width; 0 in the middle) and reports the centred item as selected.
package com.alibaba.wireless.dpl.imaggallery.multiscreen;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends LinearLayoutManager {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public RecyclerView recyclerView;
    public final LinearSnapHelper snapHelper = new LinearSnapHelper();
    public ItemTransformer itemTransformer;
    public OnItemSelectedListener onItemSelectedListener;
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * @param orientation 0 horizontal, 1 vertical (as LinearLayoutManager)
     */
    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentred();
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformItems();
        selectCentred();
    }

    public final void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            float fraction = size <= 0 ? 0f : Math.max(-1f, Math.min(1f, (childCentre - centre) / size));
            itemTransformer.transformItem(this, child, fraction);
        }
    }

    public final void selectCentred() {
        View centred = snapHelper.findSnapView(this);
        if (centred == null) {
            return;
        }
        int position = getPosition(centred);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, centred, position);
            }
        }
    }
}
