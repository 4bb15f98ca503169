package com.alibaba.wireless.lstretailer.pageextention;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The page extension's container: its content follows the finger while dragged (unless dragging is
 * disabled), and a drag longer than a quarter of the content's size in one direction is reported
 * as a swipe that way; the content then springs back.
 */
public class DraggableFrameLayout extends FrameLayout {

    public interface OnSwipeListener {
        enum Direction {
            LEFT, RIGHT, UP, DOWN;

            @Override
            public String toString() {
                return name().toLowerCase();
            }
        }

        void onSwipe(Direction direction);
    }

    private boolean dragEnabled = true;
    private OnSwipeListener onSwipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View dragged;

    public DraggableFrameLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void disableDrag() {
        dragEnabled = false;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragged = getChildCount() > 0 ? getChildAt(0) : null;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragged == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    dragged.setTranslationX(dx);
                    dragged.setTranslationY(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                OnSwipeListener.Direction direction = swipeOf(dx, dy, dragged.getWidth(), dragged.getHeight());
                if (direction != null && onSwipeListener != null) {
                    onSwipeListener.onSwipe(direction);
                }
                dragged = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged.setTranslationX(0);
                dragged.setTranslationY(0);
                dragged = null;
                return true;
            default:
                return true;
        }
    }

    /** The way a drag went, or null when it stayed under a quarter of the content's size. */
    static OnSwipeListener.Direction swipeOf(float dx, float dy, int width, int height) {
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < width / 4f || dx == 0) {
                return null;
            }
            return dx < 0 ? OnSwipeListener.Direction.LEFT : OnSwipeListener.Direction.RIGHT;
        }
        if (Math.abs(dy) < height / 4f) {
            return null;
        }
        return dy < 0 ? OnSwipeListener.Direction.UP : OnSwipeListener.Direction.DOWN;
    }
}
