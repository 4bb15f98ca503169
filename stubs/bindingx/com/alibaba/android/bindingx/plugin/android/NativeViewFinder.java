package com.alibaba.android.bindingx.plugin.android;

import android.view.View;

/**
 * Stand-in for BindingX's native-view lookup interface (com.alibaba.android.bindingx): finds the
 * view an animation expression names, starting from a base view.
 */
public interface NativeViewFinder {

    View findViewBy(View baseView, String id);
}
