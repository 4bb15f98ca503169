/*
 * Adapts a ScrollListener to the ScrollStateChangeListener interface: only onScroll is forwarded
 * to the wrapped listener, and scroll start and end events are dropped.
 */
package com.taobao.android.pissarro.discretescrollview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder> implements DiscreteScrollView.ScrollStateChangeListener<T> {

    public DiscreteScrollView.ScrollListener<T> adaptee;


    public ScrollListenerAdapter(@NonNull DiscreteScrollView.ScrollListener<T> adaptee) {
        this.adaptee = adaptee;
    }
    @Override
    public boolean equals(Object o) {
        // Two adapters are equal when their wrapped listeners are equal, so a new adapter around
        // the same listener matches an existing one; any other object falls back to identity
        // comparison.
        if (o instanceof ScrollListenerAdapter) {
            return adaptee.equals(((ScrollListenerAdapter) o).adaptee);
        }
        return super.equals(o);
    }
    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable T currentHolder, @Nullable T newCurrent) {
        adaptee.onScroll(position, currentIndex, newIndex, currentHolder, newCurrent);
    }

    /**
     * The wrapped listener only sees scroll progress, so these callbacks are left empty.
     */
    @Override public void onScrollStart(@NonNull T currentItemHolder, int adapterPosition) {}
    @Override public void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition) {}
}
