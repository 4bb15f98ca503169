package com.taobao.android.pissarro.view.feature;

import android.view.MotionEvent;

/**
 * A feature that sees its host view's touch events before and after the view handles them.
 */
public interface TouchEventCallback {

    void beforeOnTouchEvent(MotionEvent event);

    void afterOnTouchEvent(MotionEvent event);
}
