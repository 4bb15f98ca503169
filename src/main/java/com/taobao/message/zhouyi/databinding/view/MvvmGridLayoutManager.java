package com.taobao.message.zhouyi.databinding.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The layout of a bound grid ("grid").
 */
public class MvvmGridLayoutManager extends GridLayoutManager {
    public MvvmGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
