/*
 * Provides a clickable tab that owns one FilterDropdownView, created lazily, and toggles its popup
 * on each click. When the dropdown is first made, it receives this view and the current FilterTab.
 * A later setFilterTab does not reach an existing dropdown, so the tab must be set before
 * getDropdownView, a listener setter or the first click.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.wireless.dpl.filter.FilterTab;

import app.control.Chooser;

public class FilterTabView extends RelativeLayout implements View.OnClickListener {

    private FilterDropdownView dropdownView;
    /**
     * The dropdown reads this for its spacer height and as the popup's location view, so it must
     * be set before the first click.
     */
    private View anchor;
    private FilterTab filterTab;

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    public View getAnchor() {
        return anchor;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public FilterDropdownView getDropdownView() {
        if (dropdownView == null) {
            dropdownView = new FilterDropdownView(getContext());
            dropdownView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dropdownView.setFilterTabView(this);
            dropdownView.setFilterTab(filterTab);
        }
        return dropdownView;
    }

    public FilterTab getFilterTab() {
        return this.filterTab;
    }

    public void setFilterTab(FilterTab filterTab) {
        this.filterTab = filterTab;
    }

    @Override
    public void onClick(View v) {
        // The dropdown is created here if getDropdownView or a listener setter has not created it
        // yet.
        getDropdownView().togglePopup();
    }

    /**
     * Both listener setters create the dropdown if needed, which fixes the FilterTab it will use.
     */
    public void setOnExpandStateListener(OnExpandStateListener listener) {
        getDropdownView().setExpandStateListener(listener);
    }

    public void setOnFilterSelectedListener(Chooser listener) {
        getDropdownView().setFilterSelectedListener(listener);
    }

    public interface OnExpandStateListener {
        //当前收起或者展开：isExpand
        void onExpandStateChanged(boolean isExpand);
    }
}
