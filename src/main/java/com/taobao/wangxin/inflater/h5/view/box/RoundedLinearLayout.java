/*
 * Draws a LinearLayout clipped to a rounded rectangle over its full bounds, either with one
 * uniform radius plus an optional stroke outline, or with four separate corner radii and no
 * stroke. The public fields are read on every draw call, and the setters only store values, so a
 * change shows on the next draw. When the uniform radius is positive it takes precedence and the
 * per-corner fields are ignored.
 */
package com.taobao.wangxin.inflater.h5.view.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RoundedLinearLayout extends LinearLayout {
    public float          radius           = 0f;
    public float          topLeftRadius    = 0;
    public float          topRightRadius   = 0;

    public float          bottomLeftRadius     = 0;
    public float          bottomRightRadius    = 0;
    public int            strokeColor          = 0;
    public float          strokeWidth          = 0;

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before Jelly Bean the view is forced onto a software layer; from that level on, the
        // default layer type is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A positive uniform radius wins over the per-corner values; zero or a negative value
        // falls through to the per-corner check.
        if(radius>0){
            RectF clipRect = new RectF();

            // The clip covers the view's own bounds in local coordinates, e.g. a 200x100 view
            // clips to (0,0)-(200,100).
            clipRect.set(0, 0, getWidth(), getHeight());

            Path path = new Path();
            path.reset();
            // addRoundRect reads eight values as x/y radius pairs in the order top-left,
            // top-right, bottom-right, bottom-left; all eight equal the uniform radius here,
            // giving circular corners.
            float[] cornerRadiis = new float[8];
            cornerRadiis[0] = radius;
            cornerRadiis[1] = radius;
            cornerRadiis[2] = radius;
            cornerRadiis[3] = radius;
            cornerRadiis[4] = radius;
            cornerRadiis[5] = radius;
            cornerRadiis[6] = radius;
            cornerRadiis[7] = radius;
            path.addRoundRect(clipRect,cornerRadiis, Path.Direction.CW);
            path.close();
            // Clipping before super.draw confines background, children and foreground to the
            // rounded shape.
            canvas.clipPath(path);
            super.draw(canvas);
            // The stroke is drawn after the content and inside the same clip, so only the half of
            // the stroke lying inside the path shows; a stroke width of 4 shows about 2 pixels.
            if (strokeWidth>0){
                Paint paint = new Paint();
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor);
                canvas.drawPath(path,paint);
            }

        }else if(this.topLeftRadius>0||this.topRightRadius>0||this.bottomRightRadius>0||this.bottomLeftRadius>0){

            // Any positive corner radius enables clipping; corners left at 0 stay square, and this
            // branch draws no stroke even when strokeWidth is set.
            RectF clipRect = new RectF();
            clipRect.set(0, 0, getWidth(), getHeight());

            Path path = new Path();
            path.reset();
            float[] cornerRadiis = new float[8];
            // Each corner gets equal x and y radii; e.g. topLeft 8 and bottomRight 8 with the
            // others at 0 round only two diagonal corners.
            cornerRadiis[0] = topLeftRadius;
            cornerRadiis[1] = topLeftRadius;
            cornerRadiis[2] = topRightRadius;
            cornerRadiis[3] = topRightRadius;

            cornerRadiis[4] = bottomRightRadius;
            cornerRadiis[5] = bottomRightRadius;
            cornerRadiis[6] = bottomLeftRadius;
            cornerRadiis[7] = bottomLeftRadius;
            path.addRoundRect(clipRect,cornerRadiis, Path.Direction.CW);
            path.close();
            canvas.clipPath(path);
            super.draw(canvas);
        } else {
            // With no positive radius the view draws as a plain LinearLayout, with no clip and no
            // stroke.
            super.draw(canvas);
        }

    }

    public float getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public float getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getTopLeftRadius() {
        return topLeftRadius;
    }

    public float getTopRightRadius() {
        return topRightRadius;
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
    }
}
