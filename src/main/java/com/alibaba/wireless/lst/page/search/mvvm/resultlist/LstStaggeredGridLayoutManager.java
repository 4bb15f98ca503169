package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The result list's grid when the staggered layout switch is on: span count and orientation as
 * the list wrapper gives them.
 */
public class LstStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public LstStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
