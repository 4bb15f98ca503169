/*
 * Handles ViewPager touches so that a pager with no children at item 0, or with no adapter or an
 * empty adapter, takes every touch itself without running the base logic. Any IndexOutOfBounds,
 * IllegalArgument or NullPointer exception from the base handling is printed and swallowed.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SafeViewPager extends ViewPager {

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true intercepts the gesture, so child pages never see it. That happens on both
     * empty checks and after any caught exception.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getCurrentItem() == 0 && getChildCount() == 0)
            return true;

        if (getAdapter() == null || getAdapter().getCount() == 0)
            return true;

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        return true;
    }

    /**
     * Uses the same guards as interception. Returning true marks the event as consumed, so it does
     * not pass to parents even when nothing scrolled.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0 && getChildCount() == 0)
            return true;

        if (getAdapter() == null || getAdapter().getCount() == 0)
            return true;

        try {
            return super.onTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return true;
    }

}
