/*
 * An ImageView that also acts as a Checkable and, while checked, strokes a border around its full
 * bounds on top of the image. Border color and width come from the BorderImageView styleable
 * attributes. setChecked and toggle change the state and trigger a redraw.
 */
package com.taobao.android.pissarro.album.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.taobao.android.pissarro.R;

/**
 * 加上边框的ImageView
 *
 */
public class BorderImageView extends ImageView implements Checkable {

    public boolean mChecked;
    public Paint mPaint;
    public Rect mRect;

    public BorderImageView(Context context) {
        this(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mChecked = false;
        mRect = new Rect();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);

        int color = a.getColor(R.styleable.BorderImageView_color, Color.parseColor("#ff5000"));
        // Without the attribute the width falls back to 10 px; both fallbacks apply when attrs is
        // null.
        int width = a.getDimensionPixelOffset(R.styleable.BorderImageView_width, 10);
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mChecked) {
            mRect.set(0, 0, getWidth(), getHeight());
            // The stroke is centred on the rectangle's edges, so about half its width falls
            // outside the view; a 10 px width shows about 5 px inside.
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Redraws only when the state really changes, so repeated calls with the same value do no
        // drawing work.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

}
