/*
 * Extends a pull-to-refresh scroll view so that a flag can block pull-up, and so that after each
 * measure the first scroll child is at least one pixel taller than the scroll view. The flag is
 * set with setDisableScroll, and isReadyForPullUp checks it before asking the parent.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

public class AlwaysScrollablePullToRefreshScrollView extends PullToRefreshScrollView {

    public boolean disableScroll;

    public AlwaysScrollablePullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public AlwaysScrollablePullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysScrollablePullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public boolean isReadyForPullUp() {
        // When the flag is true, pull-up is refused whatever the scroll position.
        if (disableScroll) {
            return false;
        }
        return super.isReadyForPullUp();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Leaves the child null if there is no refreshable view or it has no children, so
        // measuring does not fail.
        final View scrollChild = (getRefreshableView() != null && getRefreshableView().getChildCount() > 0) ? getRefreshableView().getChildAt(0) : null;
        if (scrollChild != null) {
            // Keep the content one pixel taller than the viewport so the view can always be pulled
            scrollChild.setMinimumHeight(getRefreshableView().getHeight() + 1);
        }
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }
}
