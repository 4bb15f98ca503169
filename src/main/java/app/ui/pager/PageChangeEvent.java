package app.ui.pager;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshBase;

/**
 * Asks the pager of a page to show the page at position; pullToRefresh is the pulled view of the
 * page that asks, which the pager puts back to its rest position.
 */
public class PageChangeEvent {

    public final int position;

    public final PullToRefreshBase<?> pullToRefresh;

    public PageChangeEvent(int position, PullToRefreshBase<?> pullToRefresh) {
        this.position = position;
        this.pullToRefresh = pullToRefresh;
    }
}
