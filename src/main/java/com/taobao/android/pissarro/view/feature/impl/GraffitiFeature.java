/*
 * Adds freehand drawing on top of the host view while the host is in graffiti mode. Touch events
 * build a live path. On release, the path and a copy of the paint become a Segment, which is
 * appended to both the full list and the current-batch list. After the host draws its children,
 * every stored segment and then the live path are painted over them. Undo and reset calls edit
 * those lists and request a redraw, and the batch-based ones also report the batch to the
 * listener.
 */
package com.taobao.android.pissarro.view.feature.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.feature.AbsFeature;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦功能 {@link FeatureGPUImageView}
 */

public class GraffitiFeature extends AbsFeature<FeatureGPUImageView> implements TouchEventCallback, CanvasCallback {

    public interface OnSegmentChangeListener {
        void onSegmentChange(List<Segment> segments);
    }

    /**
     * Every finished stroke in drawing order; afterDispatchDraw paints them all, and undo removes
     * from the end.
     */
    public List<Segment> mSegments = new ArrayList<>();
    public Path mCurrentPath = new Path();
    public Paint mPaint;

    /**
     * Strokes added since the last completeCurrent; each one is also in mSegments, so the batch
     * calls can remove the same objects from there.
     */
    public List<Segment> mCurrentSegments = new ArrayList<>();
    public OnSegmentChangeListener mOnSegmentChangeListener;

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        canvas.save();
        for (Segment segment : mSegments) {
            canvas.drawPath(segment.getPath(), segment.getPaint());
        }
        canvas.drawPath(mCurrentPath, mPaint);
        canvas.restore();
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {

    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        // Touches are ignored unless the host is in graffiti mode.
        if (getHost().getMode() != FeatureGPUImageView.Mode.GRAFFITI) {
            return;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mCurrentPath.lineTo(x, y);
                getHost().postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The live path and paint are copied because mCurrentPath is reset below and
                // setColor can change mPaint; without the copies, finished strokes would vanish or
                // change colour.
                Path path = new Path();
                path.addPath(mCurrentPath);
                Paint paint = new Paint(mPaint);
                Segment segment = new Segment(paint, path);
                mSegments.add(segment);

                mCurrentSegments.add(segment);
                callback(mCurrentSegments);
                mCurrentPath.reset();
                getHost().postInvalidate();
                break;
            }
        }
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default stroke is an anti-aliased red 12-pixel line with round joins and caps.
        // setColor changes only this live paint, so only later strokes take a new colour.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public List<Segment> getSegments() {
        return mSegments;
    }

    /**
     * Removes the newest stroke overall, even one from an earlier batch; mCurrentSegments and the
     * listener are left untouched.
     */
    public void undo() {
        if (mSegments.isEmpty()) {
            return;
        }
        mSegments.remove(mSegments.size() - 1);
        getHost().postInvalidate();
    }

    public void undoCurrent() {
        if (mCurrentSegments.isEmpty()) {
            return;
        }
        // Pops the newest stroke of the batch and removes that same object from mSegments; Segment
        // does not override equals, so the match is by identity.
        Segment remove = mCurrentSegments.remove(mCurrentSegments.size() - 1);
        mSegments.remove(remove);
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    public void resetCurrent() {
        if (mCurrentSegments.isEmpty()) {
            return;
        }
        // Drops every stroke of the batch from the drawn list and keeps the strokes from earlier
        // batches.
        mSegments.removeAll(mCurrentSegments);
        mCurrentSegments.clear();
        getHost().postInvalidate();
        callback(mCurrentSegments);
    }

    /**
     * Keeps the batch's strokes on screen and starts a new, empty batch.
     */
    public void completeCurrent() {
        mCurrentSegments.clear();
        callback(mCurrentSegments);
    }

    /**
     * Clears all strokes but not mCurrentSegments, and does not notify the listener.
     */
    public void reset() {
        mSegments.clear();
        getHost().postInvalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setOnSegmentChangeListener(OnSegmentChangeListener onSegmentChangeListener) {
        mOnSegmentChangeListener = onSegmentChangeListener;
    }

    private void callback(List<Segment> segments) {
        if (mOnSegmentChangeListener != null) {
            mOnSegmentChangeListener.onSegmentChange(segments);
        }
    }

    /**
     * One finished stroke: its own path and a snapshot of the paint taken at release.
     */
    public class Segment {
        public Paint paint;
        public Path path;

        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public Paint getPaint() {
            return paint;
        }

        public Path getPath() {
            return path;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public void setPath(Path path) {
            this.path = path;
        }
    }
}
