/*
 * Clips a FrameLayout, children included, to a rounded rectangle. The constructor reads the radius
 * and corner mode from attributes, init builds the per-corner radii, onLayout rebuilds the clip
 * path at the measured size, and draw applies it before anything is painted; init must run before
 * the first layout because onLayout uses rect and clipPath.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wireless.widget.R;

public class RoundRectFrameLayout extends FrameLayout {
    public float radius;
    public boolean fourCorners;
    public RectF rect;
    public Path clipPath;
    public float[] radii;

    public RoundRectFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout);
        // The default of 9 is used as raw pixels, not dp, when the attribute is absent.
        radius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_rectFrameLayoutRadius, 9);
        fourCorners = typedArray.getBoolean(R.styleable.RoundRectFrameLayout_fourCorners, false);
        typedArray.recycle();
        init();
    }


    public final void init() {
        // Without this flag a ViewGroup's draw is skipped in favour of dispatchDraw, so the clip
        // in draw would never apply.
        setWillNotDraw(false);
        rect = new RectF();
        clipPath = new Path();
        if (fourCorners) {
            // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left.
            radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        } else {
            // only the top corners are rounded
            radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // rewind clears the old outline so a resize doesn't stack shapes.
        clipPath.rewind();
        clipPath.addRoundRect(rect, radii, Path.Direction.CCW);
        clipPath.close();
    }



}
