/*
 * A button that reads a shape attribute from XML. When the value equals TYPE_COUPON it replaces
 * its background with a coupon drawable, and any other value keeps the background set by AButton.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.wireless.widget.R;

public class TagView extends AButton {

    public static int TYPE_RECT = 0;
    public static int TYPE_COUPON = 2;

    public int shape;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // When the attribute is absent, the shape defaults to TYPE_RECT.
        shape = mTypedArray.getInt(R.styleable.TagView_shape, TYPE_RECT);
        if (shape == TYPE_COUPON) {
            setCouponBackground();
        }
        mTypedArray.recycle();
    }

    /**
     * Can also be called after construction to switch an existing tag to the coupon background.
     */
    public void setCouponBackground() {
        Drawable couponBg = getResources().getDrawable(R.drawable.coupon_background_9);
        setBackgroundDrawable(couponBg);
    }
}
