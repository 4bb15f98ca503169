package com.taobao.android.pissarro.view.feature;

/**
 * A feature that sees its host view's layout passes before and after the view lays out.
 */
public interface LayoutCallback {

    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);

    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);
}
