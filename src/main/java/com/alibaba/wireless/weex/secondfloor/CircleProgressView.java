/*
 * Draws a ring progress indicator: a translucent white full circle with an arc on top whose sweep
 * in degrees equals the progress value, starting at the top. The arc colour comes from
 * SecondFloorData, and updateCircleColor re-reads it after that data changes.
 */
package com.alibaba.wireless.weex.secondfloor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleProgressView extends View {
	public Paint backgroundPaint;
	public Paint progressPaint;
	public RectF arcBounds;
	public int progress;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setStrokeWidth(6);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setAlpha(120);
		backgroundPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setColor(SecondFloorData.getTitleNormalColor());
		progressPaint.setStrokeWidth(6);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre and radius use the measured width with integer division, so a 44-pixel view gives
		// centre (22,22) and radius 17.
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - 5, backgroundPaint);
		// Bounds are computed once from the first measured size, inset by 5 pixels, and reused
		// afterwards, so a later size change keeps the old bounds.
		if (arcBounds == null) {
			arcBounds = new RectF(5, 5, getMeasuredWidth() - 5, getMeasuredHeight() - 5);
		}
		// progress is the sweep angle: 90 draws a quarter ring, 360 or more a full ring.
		canvas.drawArc(arcBounds, -90, progress, false, progressPaint);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void updateCircleColor() {
		progressPaint.setColor(SecondFloorData.getTitleNormalColor());
		invalidate();
	}
}
