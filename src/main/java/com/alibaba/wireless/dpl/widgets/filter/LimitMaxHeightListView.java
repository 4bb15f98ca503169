/*
 * Limits a ListView's height to maxHeight pixels while letting shorter content stay shorter.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alibaba.wireless.widget.R;

public class LimitMaxHeightListView extends ListView {

    /**
     * -1 means no limit; only the two-argument constructor replaces it.
     */
    private int maxHeight = -1;

    public LimitMaxHeightListView(Context context) {
        super(context);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitMaxHeightListView);
        maxHeight = typedArray.getInteger(R.styleable.LimitMaxHeightListView_maxHeight2, -1);
        typedArray.recycle();
        if (maxHeight == -1) {
            // Without the attribute, the limit is 60% of the screen height; for example, 2000 px
            // gives 1200 px.
            maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * .6);
        }
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with maxHeight replaces the parent's height spec whenever a limit is set.
        super.onMeasure(widthMeasureSpec, maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
