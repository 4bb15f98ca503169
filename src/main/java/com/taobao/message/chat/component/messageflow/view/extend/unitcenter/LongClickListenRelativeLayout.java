/*
 * Detects a long press on this RelativeLayout without consuming any touch event.
 * dispatchTouchEvent records the down position and posts a MyRunnable to a main-looper Handler,
 * which runs after the system long-press timeout. A move beyond touch slop, an up or a cancel
 * calls reset(), which clears the position and removes the pending runnable. If the runnable does
 * run, it calls reset() first and then notifies the OnLongPressListener.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

/**
 * 按下后在长按时长内未移动、未抬起时，回调 OnLongPressListener
 */

public class LongClickListenRelativeLayout extends RelativeLayout {
    public static final String TAG = "LongClickListenRelative";
    /**
     * x and y hold the down position, and -1 in both means no press is tracked; only in that state
     * does an ACTION_DOWN start a new timer.
     */
    public float x = -1;

    public float y = -1;

    public OnLongPressListener onLongPressListener;

    public Handler myHandler = new Handler(Looper.getMainLooper());
    public MyRunnable myRunnable = new MyRunnable();

    public LongClickListenRelativeLayout(Context context) {
        super(context);
    }

    /**
     * 在分发前监听按下、移动和抬起，事件仍照常交给子控件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN && x == -1 && y == -1) {
            x = ev.getX();
            y = ev.getY();
            myHandler.postDelayed(myRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (isMove(ev)) {
            reset();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            reset();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each axis is checked on its own with a strict >, so with a slop of 16 a drift of 10 on both
     * axes is no move.
     */
    private boolean isMove(MotionEvent ev) {
        if (Math.abs(x - ev.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(y - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return true;
        } else {
            return false;
        }
    }


    private void reset() {
        x = -1;
        y = -1;
        myHandler.removeCallbacks(myRunnable);
    }



    public class MyRunnable implements Runnable {

        private MyRunnable() {
        }

        @Override
        public void run() {
            reset();
            if (onLongPressListener != null) {
                // The event argument is always null here.
                onLongPressListener.onLongPress(LongClickListenRelativeLayout.this, null);
            }
        }
    }

    public interface OnLongPressListener {
        void onLongPress(View v, MotionEvent event);
    }

    @UiThread
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
