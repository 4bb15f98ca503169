package com.taobao.message.zhouyi.databinding.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.SyncManager;

/**
 * What a binding works in: the host of the views (activity, fragment or view, told of the view
 * model's events), the context to inflate with, the view model and its sync manager, the parent
 * to inflate into, and for a list row the row's xpath and position.
 */
public class BindContext {
    public Object viewHost;
    public Context context;
    public IViewModel iViewModel;
    public SyncManager syncManager;
    public ViewGroup parentView;
    public String currentXpath;
    public PositionHolder position;

    public BindContext(Activity activity) {
        this(activity, activity);
    }

    public BindContext(Fragment fragment, Activity activity) {
        this((Object) fragment, activity);
    }

    public BindContext(Object viewHost, Context context) {
        this.viewHost = viewHost;
        this.context = context;
    }
}
