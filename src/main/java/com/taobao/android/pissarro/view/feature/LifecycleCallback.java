package com.taobao.android.pissarro.view.feature;

/**
 * A feature told when its host view is attached to and detached from its window.
 */
public interface LifecycleCallback {

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
