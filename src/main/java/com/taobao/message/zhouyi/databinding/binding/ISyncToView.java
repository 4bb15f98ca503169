package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;

/**
 * Shows the value at an xpath of the view model on one attribute of a view; origin is what the
 * change carried (a list change, ...) or null for a full refresh.
 */
public interface ISyncToView {
    void syncToView(View view, String valueXPath, IViewModel iViewModel, Object origin);
}
