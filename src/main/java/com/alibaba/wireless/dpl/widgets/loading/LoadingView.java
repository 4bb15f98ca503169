/*
 * Draws a spinning loading indicator: a logo inside a ring, where a short highlighted arc chases
 * around a faint track. onSizeChanged derives the centre, logo size and arc rectangle from the
 * view size. start drives angle from 0 to 360 with a repeating ValueAnimator and counts each wrap
 * in round, and onDraw turns angle and round into the two arcs. circleWidth must be set before the
 * first draw, since the paints read it only once, when they are lazily created.
 */
package com.alibaba.wireless.dpl.widgets.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.wireless.widget.R;

import app.util3.ScreenUtil2;

public class LoadingView extends View {
    public int centerX = 0;
    public int centerY = 0;
    public int innerRadius = 0;
    public int w=0;
    public int h=0;
    public int angle = 0;
    public int round;
    public int circleWidth = ScreenUtil2.dpToPx(2);
    public int radius = 0;
    public RectF arcRect;
    public int arcSweep;
    public int inset = 2;
    public ValueAnimator animator;
    public Drawable logoDrawable;
    public Paint borderPaint;
    public Paint trackPaint;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context) {
        super(context);
    }

    private Paint getBorderPaint() {
        if(borderPaint == null) {
            borderPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStrokeWidth(circleWidth);
            borderPaint.setColor(0xFFFF5000);
        }
        return borderPaint;
    }

    private Paint getTrackPaint() {
        if(trackPaint == null) {
            trackPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeCap(Paint.Cap.ROUND);
            trackPaint.setStrokeWidth(circleWidth);
            trackPaint.setColor(0x20FF5000);
        }
        return trackPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // angle runs 0 to 360, so more runs 0 to 18 and arcSweep stays in that range on both kinds
        // of round.
        int more = angle / 20;
        // the highlighted arc grows on even rounds and shrinks on odd rounds
        if (round % 2 == 1) {
            arcSweep = 18 - more;
        } else {
            arcSweep = more;
        }
        if (logoDrawable == null) {
            logoDrawable = getResources().getDrawable(R.drawable.lst_logo_no_bg);
            int l = centerX - innerRadius;
            int r = centerX + innerRadius;
            logoDrawable.setBounds(l, l, r, r);
        }
        logoDrawable.draw(canvas);
        Paint borderPaint = getBorderPaint();
        Paint trackPaint = getTrackPaint();
        if (arcRect != null) {
            // The track starts 15 degrees plus arcSweep after the highlight and sweeps the rest,
            // so the two arcs always total 360. With angle 200 on an even round, arcSweep is 10,
            // the highlight spans 110 to 135 and the track 135 to 470. The minus 90 puts angle 0
            // at the top, as Canvas angles start at three o'clock.
            canvas.drawArc(arcRect, (angle - 90 + 15) + arcSweep, 345 - arcSweep, false, trackPaint);
            canvas.drawArc(arcRect, (angle - 90), arcSweep + 15, false, borderPaint);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        this.w=w;
        this.h=h;
        centerY = h / 2;
        // The logo fills 60 percent of the half width; for a 90 px wide view, centerX is 45 and
        // innerRadius 27.
        innerRadius = centerX * 6 / 10;
        // The stroke is centred on arcRect, so insetting by half the stroke plus inset keeps the
        // whole ring inside the view.
        int l = circleWidth / 2 + inset;
        radius = centerX - l;
        arcRect = new RectF(l, l, w - l, h - l);
        // Clearing the drawable makes onDraw set its bounds again for the new size.
        logoDrawable = null;
    }

    public void start(int duration){
        // The animator is built once, so the duration passed on the first call holds for all later
        // calls.
        if(animator == null){
            animator = ValueAnimator.ofInt(0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public int value;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    value = (Integer) valueAnimator.getAnimatedValue();
                    // the animated value wrapped around, so a new round started
                    if(value < angle){
                        LoadingView.this.round ++;
                    }
                    LoadingView.this.angle = value;
                    LoadingView.this.invalidate();
                }
            });
        }
        // Cancelling first restarts a running animation from 0; that first value is below the last
        // angle, so round also advances.
        animator.cancel();
        animator.start();
    }

    /** Starts turning at one turn a second, as the other callers do. */
    public void start() {
        start(1000);
    }

    public void stop(){
        if(animator != null) {
            animator.cancel();
        }
    }


}
