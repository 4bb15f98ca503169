/*
 * Scroll listener that calls onLoadMore with a rising page number when the list nears its end,
 * using previousTotal and loading so only one request is pending until the item count grows. With
 * 60 items, 10 visible and the default preload of 18, a load fires once the first visible item
 * reaches 32, since 60 - 10 <= 32 + 18.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.widget.AbsListView;

public abstract class EndLessOnScrollListener implements AbsListView.OnScrollListener {

    // 当前已加载的页码
    public int currentPage = 0;
    public int previousTotal = 0; // 记录上一次加载的总下标，用于更新一次加载已完成时的总下标
    public boolean loading = true; // 加载状态：true为正在加载，false为非正在加载
    public int preloadItemCount = 18; // 预加载文件数

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // 正在加载时若总数增加，说明加载已完成，将loading设置为false
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // 当list滑动到loading下标时，开始加载数据（+preloadItemCount是为了在用户还没看到末尾的时候就进行加载）
        if (!loading && (totalItemCount - visibleItemCount <= (firstVisibleItem + preloadItemCount))) {
            // If a load adds no items, the total never grows, loading stays true and no further
            // page is requested until reset.
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 重置
     */
    public void reset() {
        loading = true; // 加载状态：true为正在加载，false为非正在加载
        // A zeroed total lets the next non-empty list count as a finished load.
        previousTotal = 0; // 记录上一次加载的总下标，用于更新一次加载已完成时的总下标
        currentPage = 0;
    }

    /**
     * 设置预加载个数。当用户滑到还剩这么多图片时就预先加载。默认为18。
     */
    public void setPreloadItemCount(int count) {
        preloadItemCount = count;
    }

    /**
     * 滑到最低端自动加载
     */
    public abstract void onLoadMore(int page);
}
