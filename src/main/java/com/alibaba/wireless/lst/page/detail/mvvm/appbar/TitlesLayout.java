/*
 * A horizontal row of tab titles that marks one title as selected. A ViewRecycler creates and
 * binds one TitleViewHolder for each PageItem in titles. selectedIndex is the one shared state:
 * clicks and onPageSelected set it, and adding the first child or removing the last child resets
 * it. After each change refreshTitles rebinds every title, so each holder reads selectedIndex and
 * shows the selected title in bold and in the accent color.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.detail.R;

import app.ui.ViewRecycler;
import app.ui.pager.PageItem;
import app.display.DimensionUtils;

import java.util.List;

import rx.functions.Func0;

public class TitlesLayout extends LinearLayout implements View.OnClickListener {
    public List<PageItem> titles;
    public ViewRecycler<TitleViewHolder, PageItem> recycler;
    /**
     * -1 means no title is selected, and no position matches it in bind.
     */
    public int selectedIndex = -1;
    public int dividerMargin;
    public OnSelectionChangedListener listener;

    public TitlesLayout(Context context) {
        this(context, null);
    }

    public TitlesLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitlesLayout);
        dividerMargin = a.getDimensionPixelSize(R.styleable.TitlesLayout_dividerMargin, 0);
        a.recycle();

        recycler = new ViewRecycler<>(this);
        // A margin of 0, which is also the attribute's default, leaves dividers off; a nonzero
        // margin adds a blank gap only between titles. For example, three titles with a 12 px
        // margin get two 12 px gaps.
        if (dividerMargin != 0) {
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            // The divider draws nothing; LinearLayout uses only its intrinsic width as spacing.
            setDividerDrawable(new Drawable() {
                @Override
                public int getIntrinsicWidth() {
                    return dividerMargin;
                }

                @Override
                public void draw(@NonNull Canvas canvas) {

                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(@Nullable ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.OPAQUE;
                }
            });
        }
    }

    public final void refreshTitles() {
        recycler.updateItems(new Func0<TitleViewHolder>() {
            @Override
            public TitleViewHolder call() {
                return new TitleViewHolder(getContext());
            }
        }, titles);
    }

    @Override
    public void onClick(View v) {
        // Only title views carry a tag, which bind sets to their position, so clicks on any other
        // view are ignored.
        if (v.getTag() == null) {
            return;
        }
        int index = (int) v.getTag();

        this.selectedIndex = index;
        // Every holder is rebound so the old title loses its highlight before the listener hears
        // about the new one.
        refreshTitles();
        if (listener != null) {
            listener.onTitleSelected(titles.get(index), index);
        }
    }

    /**
     * Sets the selection from outside without calling the listener, so a pager that calls this is
     * not notified of its own change.
     */
    public void onPageSelected(int position) {
        this.selectedIndex = position;
        refreshTitles();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // When the first title appears the selection becomes index 0; when the row becomes empty
        // it goes back to -1.
        if (getChildCount() == 1) {
            this.selectedIndex = 0;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (getChildCount() == 0) {
            this.selectedIndex = -1;
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to the list passed in and rebuilds the row at once.
     */
    public void setPagerList(List<PageItem> titles) {
        this.titles = titles;
        refreshTitles();
    }

    /**
     * Inner class, so bind can read the current selectedIndex and register the enclosing layout as
     * the click listener.
     */
    public class TitleViewHolder implements ViewRecycler.RecyclableItem<PageItem> {
        public Context context;
        public TextView titleView;

        public TitleViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bind(PageItem pageItem, int position) {
            // bind uses titleView, which is assigned only in getView, so a holder's view has to be
            // created before it is bound.
            titleView.setText(pageItem.getName());
            if (position == selectedIndex) {
                titleView.setTextColor(getResources().getColor(R.color.detail_top_title_selected));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.color_333333));
            }
            titleView.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
            titleView.setTag(position);
            titleView.setOnClickListener(TitlesLayout.this);
        }

        @Override
        public View getView() {
            // Each call makes a new TextView with 4 dp padding on all sides and 16 sp text.
            titleView = new TextView(context);
            int padding = DimensionUtils.dp2px(getContext(), 4);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setTextSize(16);
            return titleView;
        }
    }

    public interface OnSelectionChangedListener {
        void onTitleSelected(PageItem title, int index);
    }
}
