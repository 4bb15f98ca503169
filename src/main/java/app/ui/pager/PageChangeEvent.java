package app.ui.pager;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshBase;

/**
 * Asks the pager's host to show another page: the page's index, and the pull-to-refresh view the
 * move came from, whose offset the host resets.
 */
public class PageChangeEvent {
    public final int position;
    public final PullToRefreshBase pullToRefresh;

    public PageChangeEvent(int position, PullToRefreshBase pullToRefresh) {
        this.position = position;
        this.pullToRefresh = pullToRefresh;
    }
}
