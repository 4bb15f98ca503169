package com.taobao.message.zhouyi.databinding.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * The layout of a bound waterfall ("waterfall").
 */
public class MvvmStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MvvmStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
