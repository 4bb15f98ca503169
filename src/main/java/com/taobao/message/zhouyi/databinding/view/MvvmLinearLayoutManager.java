package com.taobao.message.zhouyi.databinding.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout of a bound list ("list").
 */
public class MvvmLinearLayoutManager extends LinearLayoutManager {
    public MvvmLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
