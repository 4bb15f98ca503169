/*
 * A text view that can draw a horizontal line across its text. When sizeOfMiddleUnderLine is
 * positive, the line is drawn before super.onDraw, so the text lies on top of it. The paint is
 * built on the first such draw with the current text colour and width, and later changes to either
 * do not update it.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LstTextView extends AppCompatTextView {

    public Paint underLinePaint;
    public float sizeOfMiddleUnderLine;

    public LstTextView(Context context) {
        super(context);
    }

    public LstTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LstTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeOfMiddleUnderLine(float sizeOfMiddleUnderLine) {
        this.sizeOfMiddleUnderLine = sizeOfMiddleUnderLine;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A size of zero or less draws no line.
        if (sizeOfMiddleUnderLine > 0) {
            if (underLinePaint == null) {
                underLinePaint = new Paint();
                underLinePaint.setAntiAlias(true);
                underLinePaint.setColor(getCurrentTextColor());
                underLinePaint.setStrokeWidth(sizeOfMiddleUnderLine);
            }
            // The line sits at 61% of the height below the top padding; for example, a height of
            // 100 with a top padding of 10 puts it at 54.9.
            float height = (getHeight() - getPaddingTop()) * 0.61f;
            // The end point is one pixel lower than the start point, so the line slopes slightly.
            canvas.drawLine(getPaddingLeft(), height, getWidth() - getPaddingRight(), height + 1, underLinePaint);
        }
        super.onDraw(canvas);
    }
}
