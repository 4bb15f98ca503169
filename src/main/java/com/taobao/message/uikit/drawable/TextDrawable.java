package com.taobao.message.uikit.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws a short text (an icon-font glyph) centred in its bounds, in one colour and size; its
 * intrinsic size is the text's size, so it can stand as an image.
 */
public class TextDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;

    public TextDrawable(String text, int color, float textSizePx, Typeface typeface) {
        mText = text == null ? "" : text;
        mPaint.setColor(color);
        mPaint.setTextSize(textSizePx);
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, bounds.exactCenterX(), baseline, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(Math.max(mPaint.measureText(mText), mPaint.getTextSize()));
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(mPaint.getTextSize());
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
