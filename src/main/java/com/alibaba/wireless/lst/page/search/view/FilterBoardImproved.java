/*
 * Lays out filter buttons in a grid with a fixed number of columns. While collapsed it shows only
 * the first cols × collapseRows items, and an external expand view toggles between the two states.
 * bind stores the result and trims the list. notifyDataChanged rebinds existing FilterButton
 * children, takes new ones from a recycle queue or inflates them, and moves surplus children into
 * that queue, then updateExpandView refreshes the arrow. onMeasure gives every child the first
 * child's size and, with an exact width, recomputes colSpan; onLayout places children row by row.
 * collapse and expand rebind the stored result, so bind must have run first.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import app.dx.reminder.model.BusinessItemHolder;
import app.display.DimensionUtils;
import app.util3.NullableHolder;
import app.event2.EventBus2;
import search.filter.FilterEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 属性改造过的Filter筛选面板
 *
 */
public class FilterBoardImproved extends ViewGroup implements View.OnClickListener, FilterButton.OnItemClickedListener {

    public IconicsImageView expandView;

    /**
     * Children removed in notifyDataChanged are offered here, and createChild polls them before
     * inflating, so a reused button keeps the background it was built with.
     */
    public Queue<FilterButton> mRecycledChilds = new LinkedList<>();

    public List<SNBusinessResult.SNItem> items = new ArrayList<>();

    public int cols;
    public int rowSpan;
    public int colSpan;
    /**
     * Starts true, so the first bind shows at most cols × collapseRows items.
     */
    public boolean collapsed = true;

    public SNBusinessResult businessResult;

    public int filterBackgroundRes;
    public int filterLayoutRes;
    public int collapseRows;

    public FilterBoardImproved(Context context) {
        this(context, null);
    }

    public FilterBoardImproved(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set before readAttributes, which falls back to these same values when an attribute is
        // absent.
        cols = 3;
        collapseRows = 2;

        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FilterBoard);

        cols = array.getInteger(R.styleable.FilterBoard_cols, 3);
        collapseRows = array.getInteger(R.styleable.FilterBoard_collapse_rows, 2);
        // Both spans default to 7dp; with an exact width, onMeasure later overwrites colSpan.
        colSpan = array.getDimensionPixelOffset(R.styleable.FilterBoard_col_span, DimensionUtils.dpToPx(getContext(), 7.0F));
        rowSpan = array.getDimensionPixelOffset(R.styleable.FilterBoard_row_span, DimensionUtils.dpToPx(getContext(), 7.0F));

        array.recycle();
    }

    public void bind(SNBusinessResult businessResult) {
        NullableHolder.requireNonNull(businessResult);
        NullableHolder.requireNonNull(businessResult.getValues());

        // The result's row count replaces the XML value, e.g. a row count of 1 with 3 columns
        // shows 3 items while collapsed.
        collapseRows = businessResult.getRowCount();
        this.businessResult = businessResult;
        items = businessResult.getValues();

        List<SNBusinessResult.SNItem> tmp = items;
        if (collapsed) {
            // E.g. 3 columns, 2 rows and 10 items show items 0–5; subList is a view over items,
            // not a copy.
            if (items.size() > cols * collapseRows) {
                tmp = items.subList(0, cols * collapseRows);
            }
        }

        notifyDataChanged(tmp);
    }

    public void collapse() {
        collapsed = true;
        bind(this.businessResult);
    }

    public void expand() {
        collapsed = false;
        bind(this.businessResult);
    }

    public void notifyDataChanged(List<? extends SNBusinessResult.SNItem> items) {
        final int childCount = getChildCount();

        int size = items.size();

        // Children are reused index by index; children are appended only when the list is longer
        // than the current child count.
        for (int i = 0; i < size; i++) {
            final SNBusinessResult.SNItem SNItem = items.get(i);
            FilterButton child;
            if (i < childCount) {
                child = ((FilterButton) getChildAt(i));
            } else {
                child = createChild();
                this.addView(child);
            }

            child.bind(SNItem);
            child.setOnItemClickedListener(this);
        }

        // Each removal shifts the next surplus child to index size, e.g. 6 children and 4 items
        // remove index 4 twice.
        if (size < childCount) {
            while (getChildCount() > size) {
                final FilterButton child = (FilterButton) getChildAt(size);
                removeView(child);
                mRecycledChilds.offer(child);
            }
        }

        updateExpandView();
    }

    @Override
    public void onClick(View v) {
        if (v == this.expandView) {
            if (collapsed) {
                expand();
            } else {
                collapse();
            }
        }
    }

    @Override
    public void onItemClicked(SNBusinessResult.SNItem item) {
        // True only when the button background is the default filter_button drawable, whether it
        // came from setFilter or from createChild's fallback.
        businessResult.fromFilter = filterBackgroundRes == R.drawable.filter_button ? true : false;
        // Publishes two events in order: first the holder with the result and the clicked item,
        // then a FilterEvent with code 2.
        EventBus2.globalPublishSubject(BusinessItemHolder.class).onNext(new BusinessItemHolder(businessResult, item));
        EventBus2.globalPublishSubject(FilterEvent.class).onNext(new FilterEvent(2));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Column width, e.g. width 330, no padding, colSpan 15 and 3 columns give (330 − 30) / 3 =
        // 100, with columns starting at x 0, 115 and 230.
        int width = (r - l - getPaddingLeft() - getPaddingRight() - colSpan * (cols - 1)) / cols;
        View view;
        for (int i = 0; i < count; i++) {
            view = getChildAt(i);
            int col = i % cols;
            // Equals i / cols; each row's y offset uses the current child's measured height, which
            // onMeasure makes the same for all children.
            int row = (i - col) / cols;
            view.layout(getPaddingLeft() + col * (width + colSpan), getPaddingTop() + row * (view.getMeasuredHeight() + rowSpan), getPaddingLeft() + col * (width + colSpan) + width, getPaddingTop() + row * (view.getMeasuredHeight() + rowSpan) + view
                .getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The height comes only from the rows, so the parent must measure with wrap_content or
        // unspecified height.
        if (heightMode == MeasureSpec.EXACTLY) {
            throw new RuntimeException("FilterBoard measure mode not support MeasureSpec.EXACTLY");
        }

        int childHeight = 0;
        int childWidth = 0;

        int resWidth = 0;
        int resHeight = 0;

        int count = getChildCount();
        if (count > 0) {
            View child = getChildAt(0);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // The first child's layout params width and height are used as pixel sizes for every
            // child.
            if (layoutParams != null) {
                childWidth = layoutParams.width;
                childHeight = layoutParams.height;
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED));
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
            }

            if (widthMode == MeasureSpec.EXACTLY) {
                int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
                int resArea = sizeWidth - getPaddingLeft() - getPaddingRight() - childWidth * cols;
                resWidth = sizeWidth;
                // With an exact width, leftover space is split across the cols − 1 gaps, e.g.
                // width 360, no padding, child width 100 and 3 columns give 60 / 2 = 30.
                colSpan = resArea / (cols - 1);
            } else {
                // Otherwise the width is cols child widths plus cols − 1 gaps, without padding.
                resWidth = cols * (childWidth + colSpan) - colSpan;
            }

            View childAt;
            for (int i = 0; i < getChildCount(); i++) {
                childAt = getChildAt(i);
                childAt.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                // Height grows once per row, at its first child, e.g. 7 children in 3 columns give
                // 3 rows: 3 × childHeight + 2 × rowSpan.
                if (i % cols == 0) {
                    resHeight += (i > 0 ? rowSpan : 0) + childHeight;
                }
            }
        }

        setMeasuredDimension(resWidth, resHeight + getPaddingTop() + getPaddingBottom());
    }


    public void setExpandView(IconicsImageView expandView) {
        this.expandView = expandView;
        // Refreshes at once, so visibility matches items already bound.
        this.expandView.setOnClickListener(this);
        updateExpandView();
    }

    public final void updateExpandView() {
        if (expandView == null) {
            return;
        }

        int size = items.size();
        // Compares the full list, not the trimmed one, so the arrow stays visible after expanding;
        // it points down while collapsed and up while expanded.
        boolean showExpandView = size > cols * collapseRows;
        expandView.setVisibility(showExpandView ? View.VISIBLE : View.GONE);

        if (showExpandView) {
            this.expandView.setIcon(new IconicsDrawable(expandView.getContext(), collapsed ? LstIconFont.Icon.lst_arrow_down : LstIconFont.Icon.lst_arrow_up));
        }
    }

    public final FilterButton createChild() {

        // A recycled child is returned without its background being set again.
        if (mRecycledChilds.size() > 0) {
            return mRecycledChilds.poll();
        }

        // Zero means unset; the defaults are stored in the fields and kept for later calls.
        if (filterBackgroundRes == 0) {
            filterBackgroundRes = R.drawable.filter_button;
        }

        if (filterLayoutRes == 0) {
            filterLayoutRes = R.layout.filter_template;
        }

        FilterButton filterButton = (FilterButton) LayoutInflater.from(getContext()).inflate(filterLayoutRes, this, false);
        filterButton.setBackgroundDrawable(getResources().getDrawable(filterBackgroundRes));

        return filterButton;
    }

    /**
     * Affects only buttons inflated after this call, plus the fromFilter check in onItemClicked.
     */
    public void setFilter(@DrawableRes int filterBackground, @LayoutRes int filterLayout) {
        filterBackgroundRes = filterBackground;
        filterLayoutRes = filterLayout;
    }
}
