/*
 * A ViewGroup that lays filter buttons out in a fixed-column grid for one SNBusinessResult and can
 * show only the first rows until expanded. bind stores the result, trims its values when collapsed
 * and hands them to notifyDataChanged, which reuses child buttons, adds pooled or newly inflated
 * ones and moves surplus ones into a recycle queue. expand and collapse only flip the flag and
 * rebind with the stored result, so bind must have run first. Clicks on the arrow or on an item
 * are posted to the top activity's event bus. Measuring assumes every child has the first child's
 * size.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import app.dx.reminder.model.BusinessFlagHolder;
import app.dx.reminder.model.BusinessItemHolder;
import app.event2.EventBus2;
import search.filter.FilterEvent;
import app.util3.ActivityTracker;
import app.util3.NullableHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 可折叠展开的筛选项面板
 */
public class FilterBoard extends ViewGroup implements View.OnClickListener, FilterButton.OnItemClickedListener {

    /**
     * Buttons taken out of the grid wait here, and obtainButton takes from this queue before
     * inflating new ones.
     */
    public Queue<FilterButton> mRecycledChilds = new LinkedList<>();
    /**
     * Keeps the full value list even while collapsed; updateExpandView compares its size with the
     * visible limit.
     */
    public List<SNBusinessResult.SNItem> allItems = new ArrayList<>();

    public boolean collapsed = true;

    public FilterBoard(Context context) {
        this(context, null);
    }

    public FilterBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Attributes missing from the XML fall back to 3 columns, 2 collapsed rows and 22 px for each
     * span; bind later replaces collapseRows with the result's row count.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterBoard);
        int cols = a.getInteger(R.styleable.FilterBoard_cols, 3);
        int rows = a.getInteger(R.styleable.FilterBoard_collapse_rows, 2);
        this.cols = cols;
        this.collapseRows = rows;
        this.colSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_col_span, 22);
        this.rowSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_row_span, 22);

        this.stretch = a.getBoolean(R.styleable.FilterBoard_stretch, false);

        a.recycle();
    }

    public SNBusinessResult businessResult;

    /**
     * Example: with 3 columns and a row count of 2, a collapsed board with 8 values shows the
     * first 6; when expanded, or with 6 or fewer values, it shows all of them.
     */
    public void bind(SNBusinessResult result) {

        NullableHolder.requireNonNull(result);
        NullableHolder.requireNonNull(result.getValues());
        this.collapseRows = result.getRowCount();
        businessResult = result;
        List<SNBusinessResult.SNItem> items = result.getValues();
        allItems = items;
        List<SNBusinessResult.SNItem> itemsOnScreen = items;

        if (this.collapsed) {
            if (items.size() > cols * collapseRows) {
                itemsOnScreen = items.subList(0, cols * collapseRows);
            }
        }

        notifyDataChanged(itemsOnScreen);
    }

    public void collapse() {
        collapsed = true;
        bind(businessResult);
    }

    public void expand() {
        this.collapsed = false;
        bind(businessResult);
    }

    /**
     * 增加View，复用View以及回收View
     */
    public void notifyDataChanged(List<? extends SNBusinessResult.SNItem> items) {
        // Child i is rebound to item i, and items past the current children get a pooled or new
        // button added at the end. Example: 6 children and 4 items rebind children 0 to 3, then
        // move children 4 and 5 into the pool; 4 children and 6 items rebind 0 to 3 and add two
        // buttons.
        int childCount = getChildCount();
        int dataCount = items.size();
        for (int i = 0; i < dataCount; i++) {
            SNBusinessResult.SNItem item = items.get(i);
            FilterButton button = null;
            if (i < childCount) {
                button = (FilterButton) getChildAt(i);
            } else {
                button = obtainButton();
                addView(button);
            }
            button.bind(item);
            // The listener is set on every bind, reused buttons included, so pooled buttons report
            // to this board.
            button.setOnItemClickedListener(this);
        }
        if (dataCount < childCount) {
            while (getChildCount() > dataCount) {
                // Removing at index dataCount each time strips the tail, because each removal
                // shifts the next surplus child into that slot.
                FilterButton button = (FilterButton) getChildAt(dataCount);
                removeView(button);
                mRecycledChilds.offer(button);
            }
        }
        updateExpandView();
    }

    public IconicsImageView expandView;

    public void setExpandView(IconicsImageView view) {
        expandView = view;
        expandView.setOnClickListener(this);
        updateExpandView();
    }

    @Override
    public void onClick(View v) {
        // Each toggle rebinds first, then posts a BusinessFlagHolder carrying true after expanding
        // and false after collapsing.
        if (v == expandView) {
            if (collapsed) {
                expand();
                EventBus2.getInstance(ActivityTracker.getInstance().getTopActivity())
                        .publishSubject(BusinessFlagHolder.class)
                        .onNext(new BusinessFlagHolder(businessResult, true));
            } else {
                collapse();
                EventBus2.getInstance(ActivityTracker.getInstance().getTopActivity())
                        .publishSubject(BusinessFlagHolder.class)
                        .onNext(new BusinessFlagHolder(businessResult, false));
            }
        }
    }

    @Override
    public void onItemClicked(SNBusinessResult.SNItem item) {
        // Without a top activity there is no bus to post to, so the click is dropped.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        // Posts the clicked item together with its group first, then a FilterEvent built with 2.
        EventBus2.getInstance(activity)
                .publishSubject(BusinessItemHolder.class)
                .onNext(new BusinessItemHolder(businessResult, item));

        EventBus2.getInstance(activity)
                .publishSubject(FilterEvent.class)
                .onNext(new FilterEvent(2));
    }

    public int filterTemplate;

    public void setFilterTemplate(@DrawableRes int resId) {
        filterTemplate = resId;
    }

    public int cols = 3;
    public int collapseRows = 2;

    public int colSpan; // 列间距
    public int rowSpan; // 行间距
    public boolean stretch = false; // 是否拉伸子项宽度以填满可用宽度

    /**
     * Sizes the grid from the first child's size: the width is the exact given width, or else cols
     * times the item width plus two column spans. The height adds one item height plus two row
     * spans for each row, plus vertical padding. An exact height mode throws, and with no children
     * both sizes stay 0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = 0, sizeHeight = 0;

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        if (modeHeight == MeasureSpec.EXACTLY) {
            throw new RuntimeException("FilterBoard measure mode not support MeasureSpec.EXACTLY");
        }
        int childItemWidth = 0, childItemHeight = 0;
        if (getChildCount() == 0) {
            childItemWidth = 0;
            childItemHeight = 0;
            sizeHeight = 0;
        } else {
            View child = getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null) {
                childItemWidth = lp.width;
                childItemHeight = lp.height;
            } else {
                int cw = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int ch = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(cw, ch);
                childItemWidth = child.getMeasuredWidth();
                childItemHeight = child.getMeasuredHeight();
            }

            if (modeWidth == MeasureSpec.EXACTLY) {
                sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 1080, no padding, colSpan 22 and 3 columns give (1080 − 132) / 3
                // = 316 px per item.
                if (this.stretch) {
                    childItemWidth = (sizeWidth - getPaddingLeft() - getPaddingRight() - 2 * colSpan * cols) / cols;
                } else {
                    // derive column span from item width
                    int w = sizeWidth / cols;
                    // Example: width 1080, 3 columns and item width 300 give cells of 360 and
                    // colSpan (360 − 300) / 2 = 30, replacing the XML span.
                    colSpan = (w - childItemWidth) / 2;
                }
            } else {
                // total width
                sizeWidth = (childItemWidth + 2 * colSpan) * cols;
            }

            for (int i = 0; i < getChildCount(); i++) {
                child = getChildAt(i);
                int cw = MeasureSpec.makeMeasureSpec(childItemWidth, MeasureSpec.EXACTLY);
                int ch = MeasureSpec.makeMeasureSpec(childItemHeight, MeasureSpec.EXACTLY);
                child.measure(cw, ch);
                // Height grows once per row, at each row's first child; 7 children with 3 columns
                // start rows at indices 0, 3 and 6, giving three rows.
                if (i % cols == 0) {
                    sizeHeight += childItemHeight + rowSpan * 2;
                }
            }

            sizeHeight += getPaddingTop() + getPaddingBottom();

        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each cell is an equal share wd of the inner width, and the child sits colSpan from the
        // cell's left edge and rowSpan below the row's top. Example: width 1080, no padding, 3
        // columns, colSpan 30, rowSpan 22, child 300×100: child 4 is column 1, row 1, laid out at
        // left 390, top 166, right 690, bottom 266.
        int count = getChildCount();
        int w = r - l;
        int wd = (w - getPaddingLeft() - getPaddingRight()) / cols;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int col = i % cols;
            int row = (i - col) / cols;
            int cl = getPaddingLeft() + col * wd + colSpan;
            int ct = (child.getMeasuredHeight() + rowSpan * 2) * row + rowSpan + getPaddingTop();
            int cr = getPaddingLeft() + col * wd + colSpan + child.getMeasuredWidth();
            int cb = (child.getMeasuredHeight() + 2 * rowSpan) * (row + 1) - rowSpan + getPaddingTop();
            child.layout(cl, ct, cr, cb);
        }
    }

    /**
     * Only newly inflated buttons get the template background; pooled ones come back with the
     * background they already had.
     */
    public final FilterButton obtainButton() {
        if (mRecycledChilds.size() > 0) {
            return mRecycledChilds.poll();
        } else {
            if (this.filterTemplate == 0) {
                filterTemplate = R.drawable.filter_button;
            }
            FilterButton button = (FilterButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.filter_template, this, false);
            button.setBackgroundDrawable(getResources().getDrawable(filterTemplate));
            return button;
        }
    }

    public final void updateExpandView() {
        if (expandView == null) {
            return;
        }
        // The arrow shows only when the full list is longer than cols × collapseRows, so
        // collapsing would hide something; its icon points down while collapsed and up while
        // expanded.
        boolean visible = allItems.size() > (cols * collapseRows);
        expandView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            expandView.setIcon(new IconicsDrawable(expandView.getContext(), collapsed ? LstIconFont.Icon.lst_arrow_down : LstIconFont.Icon.lst_arrow_up));
        }
    }
}
