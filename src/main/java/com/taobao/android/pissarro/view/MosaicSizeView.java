package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The brush-size selector of the mosaic tool: three trapezoids growing left to right; a tap picks
 * one, which is filled, and the listener gets its index (0 smallest).
 */
public class MosaicSizeView extends View {

    public interface OnCheckChangedListener {
        void onCheckChanged(int trapezoidIndex);
    }

    private static final int COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int checkedIndex;
    private OnCheckChangedListener listener;

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3f);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) COUNT;
        float h = getHeight();
        for (int i = 0; i < COUNT; i++) {
            float left = i * cell + cell * 0.15f;
            float right = (i + 1) * cell - cell * 0.15f;
            float low = h * (0.75f - 0.15f * i);
            Path p = new Path();
            p.moveTo(left, h * 0.8f);
            p.lineTo(right, h * 0.8f);
            p.lineTo(right, h * 0.8f - (h * 0.8f - low) * 1.4f);
            p.lineTo(left, low);
            p.close();
            paint.setStyle(i == checkedIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == checkedIndex ? Color.parseColor("#FF5000") : Color.WHITE);
            canvas.drawPath(p, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = Math.max(0, Math.min(COUNT - 1, (int) (event.getX() * COUNT / getWidth())));
            if (index != checkedIndex) {
                checkedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onCheckChanged(index);
                }
            }
        }
        return true;
    }
}
