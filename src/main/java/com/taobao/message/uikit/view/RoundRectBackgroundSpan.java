package com.taobao.message.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text as a badge: in its own size and colour on a rounded background, with the given
 * padding on the left and right.
 */
public class RoundRectBackgroundSpan extends ReplacementSpan {

    private final Context context;

    private int backgroundColor = Color.TRANSPARENT;

    private int textColor = Color.BLACK;

    private float cornerRadius;

    private int paddingLeft;

    private float textSize;

    public RoundRectBackgroundSpan(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    private Paint textPaint(Paint paint) {
        Paint p = new Paint(paint);
        if (textSize > 0) {
            p.setTextSize(textSize);
        }
        p.setColor(textColor);
        return p;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(textPaint(paint).measureText(text, start, end)) + 2 * paddingLeft;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = textPaint(paint);
        float width = p.measureText(text, start, end) + 2 * paddingLeft;
        Paint.FontMetrics metrics = p.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float center = (top + bottom) / 2f;
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(x, center - textHeight / 2, x + width, center + textHeight / 2),
                cornerRadius, cornerRadius, bg);
        canvas.drawText(text, start, end, x + paddingLeft, center - (metrics.ascent + metrics.descent) / 2, p);
    }
}
