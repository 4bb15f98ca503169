/*
 * A ScrollView whose height never exceeds maxHeight. onMeasure replaces the parent's height spec
 * with an AT_MOST cap, so short content wraps and taller content scrolls inside the cap. The two-
 * and three-argument constructors read scrollViewMaxHeight from XML into maxHeight.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alibaba.wireless.widget.R;

public class AutoFitScrollView extends ScrollView {

    /**
     * In pixels. A change made after layout takes effect only at the next measure pass.
     */
    public int maxHeight = 279;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the height whatever the parent allowed. Without the attribute, as with the
        // one-argument constructor, maxHeight keeps the 279-pixel fallback.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }


    public AutoFitScrollView(Context context) {
        super(context);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Does nothing when attrs is null, so the field keeps its current value. A given attribute is
     * converted to whole pixels.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        if ( attrs != null ) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFitScrollView);

            // The fallback is the field's 279 pixels, not dp.
            maxHeight = typedArray.getDimensionPixelSize(
                    R.styleable.AutoFitScrollView_scrollViewMaxHeight,
                    maxHeight
            );

            typedArray.recycle();
        }
    }
}
