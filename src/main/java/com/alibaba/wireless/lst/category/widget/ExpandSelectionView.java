/*
 * Builds a vertical single-selection list from a SelectionAdapter, where an expandable row is
 * wrapped in a ChildSelectionView holding the row view at index 0 and its child rows after it,
 * hidden until expanded. setAdapter clears earlier rows and calls populate, which creates and
 * binds every row, attaches click handlers and selects row 0. A row click goes through selectItem,
 * which updates the activated state, collapses the previously expanded row, toggles the clicked
 * one and records selectedIndex; child clicks are handled by the ChildSelectionView. Listeners are
 * read at call time, so set them before setAdapter to see the initial selection.
 */
package com.alibaba.wireless.lst.category.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 可展开的选择控件
 */
public class ExpandSelectionView extends LinearLayout {

    // 单选的情况，记录选中的位置
    public int selectedIndex = -1;
    // 当前展开的view
    public View expandedView;

    /**
     * populate and selectItem read this without a null check, so they rely on setAdapter having
     * stored it.
     */
    public SelectionAdapter adapter;

    public OnExpandCollapseListener expandCollapseListener;
    public OnItemViewStateListener itemViewStateListener;
    public OnSelectionItemListener selectionItemListener;
    /**
     * Run by the LayoutTransition of every expandable row each time it starts animating a view.
     */
    public Runnable transitionStartRunnable;

    public ExpandSelectionView(Context context) {
        this(context, null);
    }

    public ExpandSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOrientation(VERTICAL);
    }

    /**
     * Returns to the state before any adapter: no selection, nothing expanded and no rows; the
     * listeners and the adapter field are kept.
     */
    public final void reset() {
        selectedIndex = -1;
        expandedView = null;
        removeAllViews();
    }

    /**
     * Adds one row per adapter item; selectItem finds rows with getChildAt(position), so this must
     * run on a view with no other children, which setAdapter ensures by resetting first.
     */
    public final void populate() {
        final int count = adapter.count();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            final ItemHolder parentHolder = adapter.createParentHolder(this);
            View parentView = parentHolder.view;
            adapter.bindParentView(parentHolder, i);
            boolean expandable = adapter.isExpandable(i);
            if (expandable) {
                // The wrapper takes the row's place in the list, and its child rows are added
                // hidden so every row starts collapsed.
                parentView = wrapInChildLayout(parentView);
                addChildItems(i, parentView, adapter.getChildCount2(i));
                hideChildViews(parentView);
            }

            bindClickListener(i, parentView, expandable);

            addView(parentView);

            // At this point only row 0 is in the layout, so updateSelectionState touches just that
            // row; with selectedIndex still -1 the item listener fires, and an expandable row 0
            // that has children is expanded.
            if (i == 0) { // 第一个是默认选中的
                selectItem(0, parentView);
            }
        }
    }

    public final void collapse(View view) {
        collapseChildViews(view);
    }

    public final void expandChildViews(View target) {
        if (target instanceof ViewGroup) {
            for (int i = 1; i < ((ViewGroup) target).getChildCount(); i++) {
                ((ViewGroup) target).getChildAt(i).setVisibility(VISIBLE);
            }
            expandedView = target;
        }
    }

    public SelectionAdapter getAdapter() {
        return adapter;
    }

    public OnSelectionItemListener getOnSelectionItemListener() {
        return selectionItemListener;
    }

    /**
     * Set the adapter
     *
     * @param adapter the selection adapter
     */
    public void setAdapter(SelectionAdapter adapter) {
        // A null adapter is ignored, leaving the current rows and selection in place.
        if (adapter == null) {
            return;
        }
        if (this.adapter != null) { // adapter 已经设置了
            reset();
        }
        this.adapter = adapter;
        populate();
    }

    public void setOnExpandCollapseListener(OnExpandCollapseListener l) {
        this.expandCollapseListener = l;
    }

    public void setOnItemViewStateListener(OnItemViewStateListener listener) {
        this.itemViewStateListener = listener;
    }

    public void setOnSelectionItemListener(OnSelectionItemListener l) {
        this.selectionItemListener = l;
    }

    public void setOnTransitionStartRunnable(Runnable r) {
        this.transitionStartRunnable = r;
    }

    /**
     * Wraps a row view in a ChildSelectionView whose 100 ms LayoutTransition animates child rows
     * being shown or hidden and calls transitionStartRunnable as each animation starts.
     */
    public final View wrapInChildLayout(View parent) {
        LinearLayout wrapper = new ChildSelectionView(getContext());
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(100);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (transitionStartRunnable != null) {
                    transitionStartRunnable.run();
                }
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }
        });
        wrapper.setLayoutTransition(layoutTransition);

        wrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wrapper.addView(parent);
        return wrapper;
    }

    /**
     * For an expandable row the listener goes on the row view at index 0 of the wrapper, so clicks
     * on child rows do not select the parent; the wrapper is still what selectItem receives.
     */
    public final void bindClickListener(final int position, final View target, boolean isChildHolder) {
        View clickTarget = target;
        if (isChildHolder) {
            clickTarget = ((ChildSelectionView)target).getParentItemView();
        }
        clickTarget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position, target);
            }
        });
    }

    /**
     * Each check below compares against the previous selectedIndex, which is only overwritten at
     * the end.
     */
    public final void selectItem(int position, final View target) {
        updateSelectionState(position);
        // The previously selected row loses its child selection even if it was already collapsed.
        if (position != selectedIndex && selectedIndex >= 0
                && getChildAt(selectedIndex) instanceof ChildSelectionView) {
            ((ChildSelectionView) getChildAt(selectedIndex)).clear();
        }
        // Within this class expandedView is set only by expandChildViews, reached from
        // toggleChildViews with a ChildSelectionView, and collapse sets it back to null.
        if (expandedView != null && position != selectedIndex) { // 先把上一个展开隐藏起来
            ((ChildSelectionView) expandedView).clear();

            if (expandCollapseListener != null) {
                expandCollapseListener.onCollapseView(expandedView, adapter);
            }
            collapse(expandedView);
        }

        // Example: clicking expanded row 2 again leaves position equal to selectedIndex, so the
        // collapse step above is skipped and this toggle collapses it, while no onItemSelected
        // fires.
        if (adapter.isExpandable(position)) { // 可展开的，再次点击时执行折叠
            toggleChildViews(position, target);
        }

        if (position != selectedIndex && selectionItemListener != null) {
            selectionItemListener.onItemSelected(position, target, adapter);
        }

        selectedIndex = position;
    }

    /**
     * Activates the row at position and deactivates every other row present; when an
     * itemViewStateListener is set it replaces setSelected entirely, and wrapped rows report their
     * index-0 row view, not the wrapper.
     */
    public final void updateSelectionState(int position) {
        if (selectedIndex == position) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ChildSelectionView) {
                child = ((ChildSelectionView) child).getParentItemView();
            }
            boolean selected = i == position;
            if (itemViewStateListener != null) {
                if (selected) {
                    itemViewStateListener.onItemActivated(i, child, adapter);
                } else {
                    itemViewStateListener.onItemDeactivated(i, child, adapter);
                }
            } else {
                child.setSelected(selected);
            }
        }
    }

    /**
     * Uses the visibility of child index 1 as the expanded flag; a wrapper holding only its row
     * view has nothing to show and is left alone.
     */
    public final void toggleChildViews(int position, View target) {
        if (target instanceof ChildSelectionView) {
            if (((ChildSelectionView) target).getChildCount() <= 1) {
                return;
            }
            if (((ViewGroup) target).getChildAt(1).getVisibility() == VISIBLE) {
                collapseChildViews(target);
                if (expandCollapseListener != null) {
                    expandCollapseListener.onCollapse(position, target, adapter);
                }
            } else {
                expandChildViews(target);
                if (expandCollapseListener != null) {
                    expandCollapseListener.onExpand(position, target, adapter);
                }
            }
        }
    }

    /**
     * Unlike hideChildViews this also clears expandedView, so it is the one to use on a row that
     * may be expanded.
     */
    public final void collapseChildViews(View target) {
        if (target instanceof ViewGroup) {
            for (int i = 1; i < ((ViewGroup) target).getChildCount(); i++) {
                ((ViewGroup) target).getChildAt(i).setVisibility(GONE);
            }
            expandedView = null;
        }
    }

    /**
     * Hides child rows without touching expandedView; populate uses it on freshly built wrappers.
     */
    public final void hideChildViews(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 1; i < ((ViewGroup) v).getChildCount(); i++) {
                ((ViewGroup) v).getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * offset is the number of views already in the wrapper, the row view, so child i sits at
     * container index i+offset. Example: the third child, i=2, gets index 3, which
     * setSelectedChild uses, and a click on it reports 3-1=2 to the listener.
     */
    public final void addChildItems(int parentPosition, View target, int childCount) {
        ChildSelectionView childSelectionView = (ChildSelectionView) target;
        int offset = childSelectionView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemHolder childViewHolder = adapter.createChildHolder(childSelectionView);
            childSelectionView.addView(childViewHolder.view);
            adapter.bindChildView(parentPosition, childViewHolder, i);
            childSelectionView.bindChildItemViewClick(i + offset, offset, childViewHolder.view, parentPosition, this);
        }
    }

    public interface OnExpandCollapseListener {
        void onExpand(int parentPosition, View parentView, SelectionAdapter adapter);

        void onCollapseView(View parentItemView, SelectionAdapter adapter);

        void onCollapse(int parentPosition, View parentView, SelectionAdapter adapter);
    }

    public interface OnSelectionItemListener {

        void onItemSelected(int position, View parentView, SelectionAdapter adapter);

        void onChildItemSelected(int childSelectedIndex, int parentPosition, View target, SelectionAdapter adapter);

    }

    public interface OnItemViewStateListener {

        void onItemActivated(int position, View parentView, SelectionAdapter adapter);

        void onItemDeactivated(int position, View parentView, SelectionAdapter adapter);

    }

    /**
     * Holds the view created for an item.
     */
    public static class ItemHolder {

        public View view;

        public ItemHolder(View view) {
            this.view = view;
        }
    }

    /**
     * Index 0 is the row view and later indexes are child rows; currentSelection holds the
     * container index of the selected child, or -1 when none is selected.
     */
    public static class ChildSelectionView extends LinearLayout {

        public int currentSelection = -1;

        public ChildSelectionView(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(VERTICAL);
        }

        public final void setSelectedChild(int index) {
            // Starts at 1 so the row view's selected state, which updateSelectionState owns, is
            // not changed here.
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == index);
            }
        }

        /**
         * The childCount argument is the offset from addChildItems and is subtracted to give the
         * listener a zero-based child position. Clicking the already selected child does nothing,
         * and currentSelection is updated only after the listener runs.
         */
        public void bindChildItemViewClick(final int index, final int childCount, final View view, final int parentPosition, final ExpandSelectionView selectionView) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentSelection == index) {
                        return;
                    }
                    setSelectedChild(index);
                    if (selectionView.getOnSelectionItemListener() != null) {
                        selectionView.getOnSelectionItemListener().onChildItemSelected(index - childCount, parentPosition, view, selectionView.getAdapter());
                    }
                    currentSelection = index;
                }
            });
        }

        /**
         * Resets so that the next click on any child, even the same one, fires again; selectItem
         * calls this when another row takes the selection.
         */
        public void clear() {
            currentSelection = -1;
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }

        public int getCurrentSelection() {
            return currentSelection;
        }

        public View getParentItemView() {
            return getChildAt(0);
        }
    }

    /**
     * Supplies the data and views for each row and child row; count treats a null items list as
     * empty, so populate then adds nothing.
     */
    abstract public static class SelectionAdapter<P, C> {

        public List<P> items;

        public SelectionAdapter(List<P> items) {
            this.items = items;
        }

        public int count() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns null when items is null; otherwise an index outside the list throws as List.get
         * does.
         */
        public P getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        public abstract ItemHolder createParentHolder(ViewGroup parent);

        public abstract ItemHolder createChildHolder(ViewGroup parent);

        public abstract void bindParentView(ItemHolder parent, int position);

        public abstract void bindChildView(int parentPosition, ItemHolder item, int position);

        public abstract boolean isExpandable(int position);

        /**
         * Number of child rows created under a parent; populate only asks for it when isExpandable
         * returns true for that position.
         */
        public abstract int getChildCount2(int parentPosition);

        public abstract C getChildItem(int parentPosition, int position);
    }


}
