package com.taobao.android.pissarro.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.taobao.android.pissarro.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that settles one item in the centre at a time. Item listeners are told of the
 * new current item when scrolling stops; scroll listeners of starts, ends and progress; the item
 * transformer restyles items by their distance from the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable T currentHolder, @Nullable T newCurrent);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> extends ScrollListener<T> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentPosition = NO_POSITION;
    private boolean slideOnFling;
    private SnapHelper snapHelper;
    private int itemTransitionTimeMillis = 150;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                ViewHolder holder = findCenterHolder();
                if (holder == null) {
                    return;
                }
                int pos = holder.getAdapterPosition();
                if (state == SCROLL_STATE_DRAGGING) {
                    for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                        l.onScrollStart(holder, pos);
                    }
                } else if (state == SCROLL_STATE_IDLE) {
                    for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                        l.onScrollEnd(holder, pos);
                    }
                    if (pos != currentPosition) {
                        currentPosition = pos;
                        notifyItemChanged(holder, pos);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                applyTransformer();
                for (ScrollStateChangeListener l : new ArrayList<>(scrollStateListeners)) {
                    l.onScroll(0f, currentPosition, currentPosition, null, null);
                }
            }
        });
    }

    private ViewHolder findCenterHolder() {
        int center = getWidth() / 2;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best == null ? null : getChildViewHolder(best);
    }

    private void notifyItemChanged(ViewHolder holder, int position) {
        for (OnItemChangedListener l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(holder, position);
        }
    }

    private void applyTransformer() {
        if (itemTransformer == null || getWidth() == 0) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float width = Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, (childCenter - center) / width);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        if (currentPosition == NO_POSITION && getAdapter() != null && getAdapter().getItemCount() > 0) {
            ViewHolder holder = findCenterHolder();
            if (holder != null) {
                currentPosition = holder.getAdapterPosition();
                notifyItemChanged(holder, currentPosition);
            }
        }
    }

    public int getCurrentItem() {
        return currentPosition;
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void removeItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    public void addScrollListener(@NonNull ScrollListener<?> listener) {
        scrollStateListeners.add(new ScrollListenerAdapter(listener));
    }

    public void removeScrollListener(@NonNull ScrollListener<?> listener) {
        scrollStateListeners.remove(new ScrollListenerAdapter(listener));
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    /** With slide on fling, a fling may pass several items; without it, one item at most. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (this.slideOnFling != slideOnFling) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
        this.slideOnFling = slideOnFling;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!slideOnFling) {
            velocityX = Math.max(-1000, Math.min(1000, velocityX));
        }
        return super.fling(velocityX, velocityY);
    }

    /** How long settling on an item takes when scrolled to smoothly. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public int getItemTransitionTimeMillis() {
        return itemTransitionTimeMillis;
    }
}
