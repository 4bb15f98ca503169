/*
 * Moves focus to the activity's container on any touch of it, taking focus away from input fields,
 * and returns false so the touch is not consumed.
 */
package com.autonavi.bigwasp.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击容器时让容器获取焦点
 */
final class ContainerTouchListener implements View.OnTouchListener {
    /**
     * Reaches the activity's package-private containerLayout directly.
     */
    private BigwaspActivity activity;

    ContainerTouchListener(BigwaspActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.activity.containerLayout.setFocusable(true);
        this.activity.containerLayout.setFocusableInTouchMode(true);
        this.activity.containerLayout.requestFocus();
        return false;
    }
}
