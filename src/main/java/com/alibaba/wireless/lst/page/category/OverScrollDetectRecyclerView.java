/*
 * A RecyclerView that shows an optional empty view while its adapter has no items, and passes
 * touch events to an optional gesture listener. An observer registered on the current adapter
 * re-checks the item count whenever items change, are inserted or are removed.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class OverScrollDetectRecyclerView extends RecyclerView {

    public GestureDetector gestureDetector;

    public View emptyView = null;
    /**
     * Moves and per-item updates are not observed, since they leave the item count unchanged.
     */
    public final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };

    /**
     * With no empty view nothing happens; with no adapter the empty view keeps its current
     * visibility.
     */
    public final void updateEmptyView() {
        final Adapter adapter = getAdapter();
        if (emptyView == null) return;

        if (adapter != null) {
            final boolean isEmpty = (adapter.getItemCount() == 0);
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(gestureDetector != null) {
            // The detector only observes the event; its result is ignored and RecyclerView still
            // handles scrolling.
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public OverScrollDetectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the previous adapter so its later changes stop toggling the empty view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Checks the count at once, so the new empty view reflects the adapter already set.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        gestureDetector = new GestureDetector(listener);
    }
}
