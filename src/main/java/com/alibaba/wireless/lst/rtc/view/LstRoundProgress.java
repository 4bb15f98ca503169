/*
 * Draws a circular progress indicator: a full circle in roundColor, with an arc in progressColor
 * on top whose sweep is curProgress out of max. The constructor reads the colors, widths, max,
 * style and start angle from layout attributes. Their defaults are red, 5, green, the ring width,
 * 100, STROKE and 90. setCurProgress clamps the value to max and asks for a redraw with
 * postInvalidate, which works from any thread. setMax only stores the new limit.
 */
package com.alibaba.wireless.lst.rtc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.lst.rtc.R;

public class LstRoundProgress extends View {

    public Paint paint = new Paint();
    public int roundColor;
    public int progressColor;
    public float roundWidth;
    public float progressWidth;
    public int max;
    public int curProgress;
    /**
     * STROKE draws an outline ring and an open arc. FILL fills the circle and draws the arc as a
     * wedge joined to the center. Any other style value is drawn the same as STROKE.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    public int style;
    /**
     * Start of the arc in degrees. Canvas counts 0 at three o'clock and goes clockwise, so the
     * default of 90 starts the arc at the bottom.
     */
    public int startAngle;

    public LstRoundProgress(Context context) {
        this(context, null);
    }

    public LstRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LstRoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LstRoundProgress);
        roundColor = typedArray.getColor(R.styleable.LstRoundProgress_srp_roundColor, 0xFFFF0000);
        roundWidth = typedArray.getDimension(R.styleable.LstRoundProgress_srp_roundWidth, 5);
        progressColor = typedArray.getColor(R.styleable.LstRoundProgress_srp_progressColor, 0xFF00FF00);
        progressWidth = typedArray.getDimension(R.styleable.LstRoundProgress_srp_progressWidth, roundWidth);
        max = typedArray.getInteger(R.styleable.LstRoundProgress_srp_max, 100);
        style = typedArray.getInt(R.styleable.LstRoundProgress_srp_style, STROKE);
        startAngle = typedArray.getInt(R.styleable.LstRoundProgress_srp_startAngle, 90);
        typedArray.recycle();
    }

    public synchronized int getCurProgress() {
        return curProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both center coordinates come from the width alone. The radius is pulled in by half the
        // ring width so the stroke stays inside the view. For example, a width of 200 and a
        // roundWidth of 10 give a center of 100 and a radius of 95.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);

        // 绘制进度圈
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        switch (style) {
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                paint.setStyle(Paint.Style.STROKE);
                break;
        }
        canvas.drawCircle(center, center, radius, paint);

        // 绘制当前进度圈
        paint.setStrokeWidth(progressWidth);
        paint.setColor(progressColor);
        // The arc is bounded by the same square as the background circle, so it lies exactly on
        // the ring.
        RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
        // Integer math: progress 25 of max 100 gives 90 degrees. Multiplying first keeps
        // precision. A max of 0 draws no arc, and setMax allows 0.
        int sweepAngle = max == 0 ? 0 : 360 * curProgress / max;
        switch (style) {
            case STROKE:
                canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
                break;
            case FILL:
                canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
                break;
            default:
                canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
                break;
        }
    }

    /**
     * Negative values throw. Values above max are clamped, so 150 with a max of 100 is stored as
     * 100.
     */
    public synchronized void setCurProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        this.curProgress = progress > max ? max : progress;
        postInvalidate();
    }

    /**
     * Neither clamps curProgress again nor asks for a redraw, so the new max takes effect at the
     * next draw.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

}
