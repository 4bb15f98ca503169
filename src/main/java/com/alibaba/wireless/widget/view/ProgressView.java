package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin rounded bar that fills to the bound model's share of its total, with the model's colours.
 */
public class ProgressView extends View {

    /** current of total; colours as #RRGGBB strings, unset ones keep the defaults. */
    public static class Model {
        public int current;
        public int total;
        public String color;
        public String backgroundColor;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float fraction;
    private static final int DEFAULT_BAR_COLOR = Color.parseColor("#FFFF5000");
    private static final int DEFAULT_TRACK_COLOR = Color.parseColor("#FFFFE4D6");
    private int barColor = DEFAULT_BAR_COLOR;
    private int trackColor = DEFAULT_TRACK_COLOR;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Model model) {
        fraction = 0f;
        if (model != null && model.total > 0) {
            fraction = Math.max(0f, Math.min(1f, model.current / (float) model.total));
        }
        if (model != null) {
            barColor = parseOr(model.color, DEFAULT_BAR_COLOR);
            trackColor = parseOr(model.backgroundColor, DEFAULT_TRACK_COLOR);
        }
        invalidate();
    }

    private static int parseOr(String color, int fallback) {
        try {
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.right = getWidth() * fraction;
        paint.setColor(barColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
