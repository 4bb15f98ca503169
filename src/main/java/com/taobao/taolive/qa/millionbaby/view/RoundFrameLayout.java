/*
 * Clips the frame and all its children to a rounded rectangle the size of its measured bounds. The
 * radius is 12dp from the constructor, replacing the field's initial value. Each layout rebuilds
 * the clip path, and setRoundLayoutRadius rebuilds it from the last laid-out bounds. A radius of
 * zero or less turns clipping off.
 */
package com.taobao.taolive.qa.millionbaby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.taolive.qa.millionbaby.utils.DensityUtils;

public class RoundFrameLayout extends FrameLayout {
    public Path roundPath;
    public RectF rectF;
    public float roundLayoutRadius = 14;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        roundLayoutRadius = DensityUtils.dip2px(context, 12);
        init();
    }

    private void init() {
        // A ViewGroup that will not draw can have its own draw(Canvas) skipped, so clearing this
        // flag keeps the clipping override running.
        setWillNotDraw(false);
        roundPath = new Path();
        rectF = new RectF();
    }

    private void setRoundPath() {
        // addRoundRect appends rather than replaces, so the path is cleared before the rectangle
        // is added.
        roundPath.reset();
        roundPath.addRoundRect(rectF, roundLayoutRadius, roundLayoutRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is only applied when the radius is positive; with 0 the content draws
        // unclipped.
        if(0 < roundLayoutRadius) {
            canvas.clipPath(roundPath);
        }
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses measured size in local coordinates, so the rounded rectangle starts at 0,0 whatever
        // the l, t values are.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        setRoundPath();
    }

    public void setRoundLayoutRadius(float roundLayoutRadius) {
        this.roundLayoutRadius = roundLayoutRadius;
        setRoundPath();
        // postInvalidate is used so the redraw request also works when called off the UI thread.
        postInvalidate();
    }
}
