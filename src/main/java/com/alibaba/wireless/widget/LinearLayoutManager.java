package com.alibaba.wireless.widget;

import android.content.Context;

/**
 * The widget library's list layout manager: a vertical-by-default RecyclerView LinearLayoutManager
 * built from a context.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
