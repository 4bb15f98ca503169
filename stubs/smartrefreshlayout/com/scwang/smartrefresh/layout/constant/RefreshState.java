/*
 * Stand-in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh.layout.constant): the
 * states a refresh layout passes through, handed to its header's onStateChanged.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    ReleaseToTwoLevel,
    TwoLevelReleased,
    RefreshReleased,
    Refreshing,
    Loading,
    TwoLevel,
    RefreshFinish,
    TwoLevelFinish
}
