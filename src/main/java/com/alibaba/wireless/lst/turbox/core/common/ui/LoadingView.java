/*
 * A loading spinner that draws a logo in the middle and a ring made of a short solid red arc and a
 * faint remainder, turning as an animator advances. start drives angle from 0 to 360 repeatedly,
 * bumps round each time the value wraps back, and invalidates the view. onDraw turns angle and the
 * parity of round into the arc positions. onSizeChanged must run before drawing, because it builds
 * arcBounds and the logo geometry.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.wireless.lst.turbox.R;

import app.ui.helper.DensityUtil2;

public class LoadingView extends View {

    public Paint borderPaint;
    public Paint progressPaint;
    public RectF arcBounds;
    public int arcGrowth;
    public ValueAnimator animator;
    public int w = 0;
    public int h = 0;
    public int centerX = 0;
    public int centerY = 0;
    public int logoHalfSize = 0;
    public Drawable logo;
    public int round;
    public int angle = 0;
    /**
     * Ring stroke width in pixels, from 2dp. inset adds 2 more raw pixels of margin.
     */
    public int circleWidth = DensityUtil2.dpToPx(getContext(), 2);
    public int radius = 0;
    public int inset = 2;

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoadingView(Context context) {
        super(context);
    }

    /**
     * Created lazily and cached; used for the opaque solid arc.
     */
    private Paint getBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStrokeWidth(circleWidth);
            borderPaint.setColor(0xffdf2211);
        }
        return borderPaint;
    }

    /**
     * Same hue as the solid arc but with alpha 0x20, so the rest of the ring shows faintly.
     */
    private Paint getProgressPaint() {
        if (progressPaint == null) {
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeWidth(circleWidth);// 外圆的宽度和颜色
            progressPaint.setColor(0x20df2211);// 进度颜色
        }
        return progressPaint;
    }

    //绘制控件(画logo、圆环)
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i;
        // arcGrowth rises from 0 to 18 in even rounds and falls back in odd rounds, so the
        // highlighted arc grows and shrinks in turn. For example, at angle 200 the even value is 10
        // and the odd value is 8.
        if (round % 2 == 1) {
            i = 18 - angle / 20;
            this.arcGrowth = i;
        } else {
            i = angle / 20;
            this.arcGrowth = i;
        }
        // The logo is recreated only when null. onSizeChanged clears it so the next draw applies
        // the new bounds.
        if (null == logo) {
            logo = getResources().getDrawable(R.drawable.lst_logo_no_bg);
            // The logo is centred using centerX on both axes, so it is centred vertically only
            // when the view is square. With w = 100, logoHalfSize = 30 and the bounds are 20..80.
            logo.setBounds(centerX - logoHalfSize, centerX - logoHalfSize, centerX + logoHalfSize,
                    centerX + logoHalfSize);
        }
        logo.draw(canvas);
        Paint solidPaint = getBorderPaint();
        Paint faintPaint = getProgressPaint();
        // The two arcs together span 360 degrees: the faint arc covers 345 - arcGrowth, and the
        // solid arc covers arcGrowth + 15, starting from the top.
        canvas.drawArc(arcBounds, angle - 90 + 15 + arcGrowth, 345 - arcGrowth, false, faintPaint);
        canvas.drawArc(arcBounds, angle - 90, arcGrowth + 15, false, solidPaint);
    }

    //当大小有所改变时候调用该方法
    //logo(圆形，logo在其中)、圆形线的框，半径等
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example at density 2 with a 100 by 100 view: circleWidth is 4, so i is 2 + 2 = 4,
        // arcBounds spans 4 to 96 and radius is 46. A stroke is centred on its path, so half its
        // width plus the inset keeps the ring inside the view.
        centerX = w / 2;
        this.w = w;
        this.h = h;
        centerY = h / 2;
        logoHalfSize = centerX * 6 / 10;
        int i = circleWidth / 2 + inset;
        arcBounds = new RectF(i, i, w - i, h - i);
        logo = null;
        radius = (centerX - i);
    }

    /**
     * The animator is built once, so duration takes effect only on the first call. Later calls
     * reuse it, and cancel followed by start restarts it from 0.
     */
    public void start(int duration) {
        if (animator == null) {
            animator = android.animation.ValueAnimator.ofInt(0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public int lastValue;

                @Override
                public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                    lastValue = ((Integer) animation.getAnimatedValue()).intValue();
                    // A value smaller than the previous angle means the animation has wrapped into
                    // a new repeat, for example 350 followed by 4. round then advances, which
                    // flips the growth direction of the solid arc.
                    if (lastValue < angle) {
                        round++;
                    }
                    angle = lastValue;
                    invalidate();
                }
            });
        }
        animator.cancel();
        animator.start();
    }

    /**
     * Cancelling leaves angle and round as they are, so the last frame stays on screen.
     */
    public void stop() {
        if (animator != null)
            animator.cancel();
    }
}
