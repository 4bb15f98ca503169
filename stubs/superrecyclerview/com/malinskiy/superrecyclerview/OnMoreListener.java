package com.malinskiy.superrecyclerview;

/**
 * Stand-in for SuperRecyclerView's load-more listener (com.malinskiy.superrecyclerview, not served):
 * told when the list is scrolled near its end.
 */
public interface OnMoreListener {

    void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition);
}
