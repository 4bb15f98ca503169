package com.alibaba.wireless.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 
 * Vertical seek bar
 * 
 */
public class CustomSeekBar extends SeekBar {


    /**
     * Constructor
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attribute set
     * @param defStyle
     *            the style def
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * <p>
     * Called to draw the slider
     * </p>
     */
    @Override
    public void onDraw(Canvas c) {
        // Turning the canvas by -90 degrees puts the drawing above the view's top edge. Shifting
        // it by the height moves it back into the visible area.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    /**
     * <p>
     * Called to measure the slider
     * </p>
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed in swapped order, so the bar is measured lying flat. The result is
        // swapped again so the stored size is upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * <p>
     * Called when the view size has changed
     * </p>
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width and height are swapped so the parent sizes the track for the rotated bar.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * <p>
     * Touch input is ignored
     * </p>
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Returning false drops every touch, so only setProgress can move the bar.
		return false;
    }

    /**
     * <p>
     * Called when the progress is changed
     * </p>
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // This repeats the size handling at the current size so the rotated drawing matches the
        // new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
