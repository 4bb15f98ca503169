/*
 * Forces a frame layout to measure at exactly the screen height minus the status bar, whatever
 * height its parent offers, and to lay out its children as if its bottom edge were at the screen
 * height. Both passes read the screen and status bar sizes from the context each time, so the view
 * keeps no state of its own.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;

import app.util3.ScreenUtil2;

public class NetResultViewContainer extends FrameLayout {

    public NetResultViewContainer(@NonNull Context context) {
        super(context);
    }

    public NetResultViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetResultViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The bottom edge always extends to the screen height.
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, ScreenUtil2.getScreenHeight(getContext()));
    }


    // The height is fixed to the screen height minus the status bar.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statusBarHeight = StatusBarSwitcher.getStatusBarHeight(getContext());
        // The parent's height spec is discarded. The EXACTLY spec makes super measure the children
        // against the fixed height. For example, a 2000 px screen with a 60 px status bar gives
        // 1940 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ScreenUtil2.getScreenHeight(getContext()) - statusBarHeight, MeasureSpec.EXACTLY));
    }
}
