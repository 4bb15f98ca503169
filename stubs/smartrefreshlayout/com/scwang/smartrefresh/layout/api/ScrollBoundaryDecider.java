/*
 * Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (com.scwang.smartrefresh.layout.api):
 * whether the content may be pulled down or up.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    /** The content is at its top and may be pulled down. */
    boolean canRefresh(View content);

    /** The content is at its end and may be pulled up. */
    boolean canLoadMore(View content);
}
