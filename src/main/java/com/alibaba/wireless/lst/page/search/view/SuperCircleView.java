/*
 * Draws two concentric filled circles centred in the view, a larger one underneath and a smaller
 * one on top, with radii and colours read from XML attributes. Each draw also moves the scale
 * pivot to the centre, so scale animations such as those in SearchFloatView grow the circles
 * around their middle.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.lst.page.search.R;

public class SuperCircleView extends View {

    public final String tag = "SuperCircleView";

    public Paint paint;
    /**
     * 中间circle的半径
     */
    public int minCircleRadius;

    /**
     * 外层透明circle的半径
     */
    public int maxCircleRadius;

    /**
     * 中心circle 的颜色
     */
    public int circleColor;

    /**
     * 外层透明circle的颜色
     */
    public int maxCircleColor;

    public SuperCircleView(Context context) {
        this(context, null);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray
                = context.obtainStyledAttributes(attrs, R.styleable.SuperCircleView);
        // Radii are read as plain integers, not dimensions, so they act as pixel values. Both
        // default to 40, and with equal radii the inner circle paints over exactly the area of the
        // outer one.
        minCircleRadius = typedArray.getInteger(R.styleable.SuperCircleView_min_circle_radio, 40);
        maxCircleRadius = typedArray.getInteger(R.styleable.SuperCircleView_max_circle_radio, 40);
        circleColor = typedArray.getColor(R.styleable.SuperCircleView_circle_color, context.getResources().getColor(R.color.white));
        maxCircleColor = typedArray.getColor(R.styleable.SuperCircleView_max_circle_color, context.getResources().getColor(R.color.color_ea4e20));
        typedArray.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The pivot is reset on every draw so it follows size changes. Integer division puts it at
        // 50 for a 101 px width.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        //画透明的大圈
        paint.setColor(maxCircleColor);
        // The larger circle is drawn first so the smaller one paints over its centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, maxCircleRadius, paint);
        //画中间的实色圆
        paint.setColor(circleColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, minCircleRadius, paint);

    }
}
