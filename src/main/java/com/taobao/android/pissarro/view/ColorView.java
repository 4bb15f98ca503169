/*
 * A round color swatch that draws a filled circle, adds a ring around it when checked, and can
 * draw a thin outline at the fill's edge. Colors, radii and the outline flag come from XML
 * attributes with defaults. The measured size is a square that fits the ring.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.android.pissarro.R;

public class ColorView extends View implements Checkable {
    public int mFillColor;
    public int mRingColor;

    public int mFillRadius;
    public int mRingRadius;
    /**
     * The ring's stroke width in pixels, not scaled by density. Half of it lies outside
     * mRingRadius, and onMeasure allows for that.
     */
    public int mRingStorkWidth = 6;

    public Paint mPaint;
    public Paint mRingPaint;
    public Paint mOutlinePaint;

    public boolean mOutline;
    public boolean mChecked;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float displayDensity = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        mFillColor = typedArray.getColor(R.styleable.ColorView_fill_color, Color.RED);
        mRingColor = typedArray.getColor(R.styleable.ColorView_ring_color, Color.RED);
        // The defaults scale with density: at density 2.0 the ring radius is 25 px and the fill
        // radius is 15 px.
        mRingRadius = typedArray.getDimensionPixelOffset(R.styleable.ColorView_ring_radius,
                (int) (12.5 * displayDensity));
        mFillRadius = typedArray.getDimensionPixelOffset(R.styleable.ColorView_fill_radius,
                (int) (7.5 * displayDensity));
        mOutline = typedArray.getBoolean(R.styleable.ColorView_fill_outline, false);
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);

        // Copies the fill paint's anti-alias, dither and color settings, then becomes a 3 px
        // stroke in the ring color.
        mOutlinePaint = new Paint(mPaint);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(3f);
        mOutlinePaint.setColor(mRingColor);

        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingStorkWidth);
        mRingPaint.setColor(mRingColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in order: fill, then the ring when checked, then the outline over the fill's edge.
        // Integer division puts the centre on the lower pixel for odd sizes.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mPaint);
        if (mChecked)
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRingRadius, mRingPaint);
        if (mOutline) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mFillRadius, mOutlinePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ring diameter plus one stroke width. With a 25 px ring and a 6 px stroke the ring spans
        // radius 22 to 28, so 56 px fits it exactly.
        int defaultSize = mRingRadius * 2 + mRingStorkWidth;
        int width = getDefaultSize(defaultSize, widthMeasureSpec);
        int height = getDefaultSize(defaultSize, heightMeasureSpec);
        // Taking the larger side keeps the view square: an EXACTLY width of 100 with a non-exact
        // height of default 56 gives 100 by 100.
        int size = Math.max(width, height);
        setMeasuredDimension(size, size);
    }

    public static int getDefaultSize(int defaultSize, int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY uses the spec size; AT_MOST and UNSPECIFIED both return the default.
        return specMode == MeasureSpec.EXACTLY ? specSize : defaultSize;
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public int getColor() {
        return mFillColor;
    }
}
