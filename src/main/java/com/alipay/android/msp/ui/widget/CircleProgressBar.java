/*
 * Draws a ring progress indicator: a dark full circle, then a blue arc whose sweep is mProgress /
 * mMaxProgress of 360 degrees. The arc starts at twelve o'clock, shifted clockwise by mStart
 * degrees. The ring fits a square the size of the smaller view dimension, placed at the top-left
 * corner. setProgress calls invalidate from the UI thread, and setProgressNotInUiThread uses
 * postInvalidate so other threads can update it.
 */
package com.alipay.android.msp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    public static final String TAG = "CircleProgressBar";

    public final Context mContext;

    /**
     * Progress is read against this maximum; with the defaults the arc starts at 20 of 100.
     */
    public int mMaxProgress = 100;

    public int mProgress = 20;

    public int mStart = 0;

    public final int mCircleLineStrokeWidth = 8;

    public String mTxtHint1;

    public String mTxtHint2;

    public final int mTxtStrokeWidth = 2;

    public final Paint mPaint;

    public final RectF mRectF;

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public void setmStart(int start) {
        // The modulo keeps the offset within -359..359, so 450 becomes 90; negative inputs stay
        // negative.
        this.mStart = start % 360;
        this.invalidate();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        int rectWidth = 0;
        int rectHeight = 0;

        if (viewWidth == viewHeight) {
            rectWidth = viewWidth;
            rectHeight = viewHeight;
        } else {
            // For a 200x120 view both sides become 120, so the ring sits in a 120 square at the
            // left edge.
            rectWidth = Math.min(viewWidth, viewHeight);
            rectHeight = rectWidth;
        }
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(47, 55, 75));
        canvas.drawColor(Color.TRANSPARENT);
        // inset by half the stroke so the ring is not clipped at the edges
        int vanishWidth = CircleProgressBar.this.mCircleLineStrokeWidth / 2;
        mPaint.setStrokeWidth(CircleProgressBar.this.mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mRectF.left = vanishWidth;
        mRectF.top = vanishWidth;
        mRectF.right = rectWidth - vanishWidth;
        mRectF.bottom = rectHeight - vanishWidth;

        // The full 360-degree background track is drawn first, so the progress arc paints over it.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0, 170, 238));
        // The float cast avoids integer division; progress 20 of 100 sweeps 72 degrees, while int
        // division would give 0.
        canvas.drawArc(mRectF, mStart - 90, 360 * ((float) mProgress / mMaxProgress), false, mPaint);
    }

    public void setProgress(int cur) {
        this.mProgress = cur;
        this.invalidate();
    }

    /**
     * postInvalidate queues the redraw on the UI thread, since invalidate must only be called
     * there.
     */
    public void setProgressNotInUiThread(int cur) {
        this.mProgress = cur;
        this.postInvalidate();
    }

}
