package com.taobao.message.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.taobao.message.uikit.R;

/**
 * A RelativeLayout whose content is clipped to rounded corners (a message bubble). The radius
 * given in the layout ({@code rrl_radius}) can be changed with {@link #setRadius} and put back
 * with {@link #recoverRadius}.
 */
public class RoundRectRelativeLayout extends RelativeLayout {

    private float originRadius;

    private float radius;

    public RoundRectRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectRelativeLayout);
        originRadius = a.getDimension(R.styleable.RoundRectRelativeLayout_rrl_radius, 0);
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setRadius(originRadius);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    public void recoverRadius() {
        setRadius(originRadius);
    }
}
