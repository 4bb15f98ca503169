/*
 * Stand-in for SmartRefreshLayout's OnTwoLevelListener (com.scwang.smartrefresh.layout.api): asked
 * when the header is let go past the second floor.
 */
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface OnTwoLevelListener {

    /** Whether the second floor opens. */
    boolean onTwoLevel(@NonNull RefreshLayout refreshLayout);
}
