/*
 * Draws a scan-finder overlay: four corner bitmaps and connecting white edges around a target
 * rectangle, with a translucent dark shadow over the rest of the view. It also turns touches into
 * zoom events for a listener. setTargetLocation stores the rectangle and triggers a redraw, and
 * draw paints the overlay from those shared bounds. A two-finger move reports zoom steps measured
 * from the spread at the gesture's start, and a second tap within 500 ms asks the listener to
 * revert the zoom.
 */
package com.alipay.android.phone.lst.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.android.phone.lst.R;

public class ScaleFinderView extends View implements View.OnTouchListener {
    public Bitmap        angle_leftBottom;
    public Bitmap        angle_leftTop;
    public Bitmap        angle_rightBottom;
    public Bitmap        angle_rightTop;
    /**
     * ARGB int: black with alpha 0x33, so the area outside the target stays visible but darkened.
     */
    public int           shadowColor = 0x33000000;
    public Paint         paint;
    /**
     * Target bounds in view pixels; all four must be nonzero for the overlay to be drawn.
     */
    public int           targetLeft;
    public int           targetRight;
    public int           targetTop;
    public int           targetBottom;
    /**
     * Finger spread in pixels at the start of the current pinch; values below 0.1 mean no baseline
     * has been taken yet.
     */
    public float         lastDistance;
    /**
     * Time in milliseconds of the last tap-up that could start a double tap; 0 means none is
     * pending.
     */
    public long          lastActionUp;
    public static final String TAG   = "ScaleFinderView";

    public int           ZOOM_PACE   = 30;                                                                       // 缩放灵敏度

    public ScaleFinderView(Context context){
        this(context, null);
    }

    /**
     * Registers itself as its own touch listener and loads the bitmaps and paint before any draw
     * can run.
     */
    public ScaleFinderView(Context context,AttributeSet attrs){
        super(context, attrs);
        setOnTouchListener(this);
        initAngleBitmap(context);
        initPaint();
    }

    private void drawAngle(Canvas canvas) {
        // Resets alpha because drawShadow leaves the shared paint at the shadow's low alpha from
        // the previous frame.
        paint.setAlpha(0xff);
        canvas.drawBitmap(angle_leftTop, targetLeft, targetTop, paint);
        canvas.drawBitmap(angle_rightTop, targetRight - angle_rightTop.getWidth(), targetTop, paint);
        canvas.drawBitmap(angle_leftBottom, targetLeft, targetBottom - angle_leftBottom.getHeight(), paint);
        canvas.drawBitmap(angle_rightBottom, targetRight - angle_rightBottom.getWidth(),
            targetBottom - angle_rightBottom.getHeight(), paint);

        paint.setColor(Color.parseColor("#ffffff"));
        // The left-top bitmap's width is used as the corner inset for all four edges, so each line
        // starts where a corner image ends.
        int spaceForEdge = angle_leftTop.getWidth();
        canvas.drawLine(targetLeft + spaceForEdge, targetTop, targetRight - spaceForEdge, targetTop, paint);
        canvas.drawLine(targetLeft + spaceForEdge, targetBottom, targetRight - spaceForEdge, targetBottom, paint);
        canvas.drawLine(targetLeft, targetTop + spaceForEdge, targetLeft, targetBottom - spaceForEdge, paint);
        canvas.drawLine(targetRight, targetTop + spaceForEdge, targetRight, targetBottom - spaceForEdge, paint);
    }

    private void drawShadow(Canvas canvas) {
        paint.setColor(shadowColor);
        // The four rectangles tile everything outside the target: full-width strips above and
        // below, and side strips between targetTop and targetBottom.
        canvas.drawRect(0, 0, getWidth(), targetTop, paint);
        canvas.drawRect(0, targetTop, targetLeft, targetBottom, paint);
        canvas.drawRect(targetRight, targetTop, getWidth(), targetBottom, paint);
        canvas.drawRect(0, targetBottom, getWidth(), getHeight(), paint);
    }

    private void initAngleBitmap(Context context) {
        Resources resources = context.getResources();
        angle_leftTop = BitmapFactory.decodeResource(resources, R.drawable.left_top);
        angle_rightTop = BitmapFactory.decodeResource(resources, R.drawable.right_top);
        angle_leftBottom = BitmapFactory.decodeResource(resources, R.drawable.left_bottom);
        angle_rightBottom = BitmapFactory.decodeResource(resources, R.drawable.right_bottom);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setTargetLocation(int left,int top,int right,int bottom){
        targetLeft = left;
        targetRight = right;
        targetTop = top;
        targetBottom = bottom;
        // Only requests a redraw; the new bounds are read on the next draw pass.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        String info = "targetLeft : " + targetLeft + ", targetRight : " + targetRight + ", targetTop : " + targetTop
                      + ", targetBottom : " + targetBottom;

        super.draw(canvas);
        // A bound of exactly 0, such as a target touching the view's left edge, also suppresses
        // the overlay.
        if (targetLeft == 0 || targetRight == 0 || targetBottom == 0 || targetTop == 0) {
            return;
        }
        drawAngle(canvas);
        drawShadow(canvas);
    }

    public OnZoomOperatedListener onZoomOperatedListener;

    public void setOnZoomOperatedListener(OnZoomOperatedListener onZoomOperatedListener) {
        this.onZoomOperatedListener = onZoomOperatedListener;
    }

    /**
     * setZoom receives signed step counts from pinches, and onZoomReverted is called on a quick
     * second tap.
     */
    public interface OnZoomOperatedListener {
        void setZoom(float data);
        void startContinuousZoom(float data);
        void onZoomReverted();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String info = event.toString();

        if (v != this) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastDistance = 0;
            long now = System.currentTimeMillis();
            // a second tap within 500 ms reverts the zoom
            if (now - lastActionUp < 500) {
                if (null != onZoomOperatedListener) {
                    onZoomOperatedListener.onZoomReverted();
                }
                // Clearing the time means a third quick tap starts a new pair instead of reverting
                // again.
                lastActionUp = 0;
            } else {
                lastActionUp = now;
            }
            return true;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // Any other action, such as a new finger going down, clears the baseline so the next
            // two-finger move measures a fresh one.
            lastDistance = 0;
            return true;
        }

        if (event.getPointerCount() != 2) {
            return false;
        }

        // The first two-finger move only records the baseline spread and reports nothing.
        if (lastDistance < 0.1f) {
            float left_x = event.getX(0);
            float left_y = event.getY(0);

            float right_x = event.getX(1);
            float right_y = event.getY(1);

            lastDistance = (float) Math.sqrt(Math.pow((left_x - right_x), 2) +
                                             Math.pow((left_y - right_y), 2));
        } else {
            float left_x = event.getX(0);
            float left_y = event.getY(0);

            float right_x = event.getX(1);
            float right_y = event.getY(1);

            final float distance = (float) Math.sqrt(Math.pow((left_x - right_x), 2) +
                                                     Math.pow((left_y - right_y), 2));

            // The cast applies to the difference and then integer division follows: spread 200
            // with baseline 100 gives 100/30 = 3, so setZoom(3). The baseline is not updated, so
            // later moves are measured from the gesture's start. Pinching in gives negative steps.
            int data = (int) (distance - lastDistance) / ZOOM_PACE;
            // Steps of -1, 0 or 1 are ignored, so the spread must change by at least 2 × ZOOM_PACE
            // pixels before any zoom is reported.
            if (Math.abs(data) > 1) {
                if (null != onZoomOperatedListener) {
                    onZoomOperatedListener.setZoom(data);
                }
            }
        }
        return true;
    }

}
