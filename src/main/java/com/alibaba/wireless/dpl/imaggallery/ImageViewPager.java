/*
 * View pager whose height is its width times a ratio read from the ImageViewPager_ratio attribute,
 * with 0.93 as the default. It also swallows IllegalArgumentException thrown while deciding
 * whether to intercept a touch, treating that event as not intercepted.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.wireless.widget.R;

public class ImageViewPager extends SmoothViewPager {
    public float ratio;

    public ImageViewPager(Context context) {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.ImageViewPager);
        ratio = arr.getFloat(R.styleable.ImageViewPager_ratio, 0.93f);
        arr.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 按宽度和比例动态调整高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Skipped when the width is zero or already equals the offered height. For example, width
        // 1080 with ratio 0.93 gives 1004.4, which is truncated to an exact height of 1004.
        if (widthSize > 0 && widthSize != heightSize) {
            int height = (int) (widthSize * ratio);
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
