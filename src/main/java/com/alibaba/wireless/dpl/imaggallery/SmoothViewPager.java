/*
 * View pager that swaps ViewPager's private mScroller for a ScaledScroller through reflection, so
 * setScrollDurationFactor can scale page-change animations. It also measures each drag from its
 * down point and asks the parent not to intercept while the drag is mostly horizontal. That
 * request is released on up or when the drag turns steep.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.widget.SafeViewPager;

import app.gallery2.ScaledScroller;

import java.lang.reflect.Field;

public class SmoothViewPager extends SafeViewPager {
    public ScaledScroller scroller = null;
    /**
     * Angle in radians from the horizontal, equal to 75 degrees.
     */
    public double SCROLL_ANGLE_THRESHOLD = 1.3089969389957472;
    public float mActionDownY;
    public float mActionDownX;

    public SmoothViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public void checkDisallowInterceptTouchEventOrNot(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActionDownX = ev.getX();
                mActionDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For dx 100 and dy 50, atan(0.5) is about 0.46, below the threshold, so the
                // parent is blocked. A dx of 0 gives an infinite ratio and π/2, and dx and dy both
                // 0 give NaN. Both of these fail the comparison, so the parent may intercept.
                double theta = Math.atan(Math.abs(ev.getY() - mActionDownY) / Math.abs(ev.getX() - mActionDownX));
                if (theta < SCROLL_ANGLE_THRESHOLD) {
                    //滑动方向偏水平时，禁止父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The same event may be checked again in onInterceptTouchEvent or onTouchEvent. Repeating
        // it is harmless, since down only records the point and move recomputes from it.
        checkDisallowInterceptTouchEventOrNot(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = super.onInterceptTouchEvent(ev);
        checkDisallowInterceptTouchEventOrNot(ev);
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = super.onTouchEvent(ev);
        checkDisallowInterceptTouchEventOrNot(ev);
        return res;
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Final because both constructors call it. The static sInterpolator is read with get(null) and
     * reused by the new ScaledScroller. The local Field named scroller, not the member field,
     * stores it into mScroller. Any failure leaves the member field null.
     */
    public final void postInitViewPager() {
        if (isInEditMode()) {
            return;
        }
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            this.scroller = new ScaledScroller(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Has no effect unless the reflective setup succeeded.
        if (scroller != null) {
            scroller.setScaleFactor(scrollFactor);
        }
    }


}
