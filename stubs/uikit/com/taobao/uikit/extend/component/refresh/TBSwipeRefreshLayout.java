// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout): pull to refresh
// over AndroidX's SwipeRefreshLayout (a pull calls onRefresh and moves the header's state), with a
// header view kept and a load-more switch and state.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TBSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onRefreshStateChanged(TBRefreshHeader.RefreshState from, TBRefreshHeader.RefreshState to);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState from, TBLoadMoreFooter.LoadMoreState to);
    }

    private TBRefreshHeader header;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private float dragRate = 1f;

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pullListener != null) {
                    moveHeader(TBRefreshHeader.RefreshState.REFRESHING);
                    pullListener.onRefresh();
                }
            }
        });
    }

    public void setHeaderView(TBRefreshHeader header) {
        this.header = header;
    }

    public TBRefreshHeader getRefresHeader() {
        return header;
    }

    public void enablePullRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void setDragRate(float rate) {
        dragRate = rate;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            moveHeader(TBRefreshHeader.RefreshState.NONE);
        }
    }

    public void enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setLoadMore(boolean loading) {
        if (loading == loadingMore) {
            return;
        }
        loadingMore = loading;
        if (pushListener != null) {
            TBLoadMoreFooter.LoadMoreState on = TBLoadMoreFooter.LoadMoreState.LOADING;
            TBLoadMoreFooter.LoadMoreState off = TBLoadMoreFooter.LoadMoreState.NONE;
            pushListener.onLoadMoreStateChanged(loading ? off : on, loading ? on : off);
        }
    }

    private void moveHeader(TBRefreshHeader.RefreshState to) {
        TBRefreshHeader.RefreshState from = header == null ? TBRefreshHeader.RefreshState.NONE : header.getState();
        if (header != null) {
            header.changeState(to);
        }
        if (from != to && pullListener != null) {
            pullListener.onRefreshStateChanged(from, to);
        }
    }
}
