/*
 * A red badge view that shows a number, free text or a bare dot, with a rounded shape drawn behind
 * the text by the inner BadgeDrawable. The drawable shares the view's paint and reads the view's
 * current shape at draw time. Changing either one alters the next draw, and a null shape draws
 * nothing. setNum, setBadgeText and showRedDot set num, redDot and shape, which onMeasure then
 * uses to force a circle or the dot size.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.wireless.lst.turbox.R;

import app.pelrito.template.PelriToInitializer;
import app.ui.helper.DensityUtil2;

public class BadgeView extends AppCompatTextView {

    /**
     * Each constant carries a corner radius in raw pixels, passed to drawRoundRect without density
     * scaling.
     */
    public enum BadgeShape {
        /**
         * WhiteStrokeRound overrides draw to paint a one-pixel white rim. It fills the full bounds
         * white, then draws the badge paint over the bounds shrunk by one pixel on each side.
         */
        Round(30), Rect(5), WhiteStrokeRound(30) {
            /**
             * 描边的画笔
             */
            public Paint mWhiteStrokePaint;

            {
                mWhiteStrokePaint = new Paint();
            }

            @Override
            public void draw(Canvas canvas, BadgeDrawable drawable) {
                // The colour is read through the application context on every draw, because an
                // enum constant holds no view context.
                mWhiteStrokePaint.setColor(PelriToInitializer.getAppContext().getResources().getColor(R.color.white));
                final int width  = canvas.getWidth();
                final Rect bounds = drawable.getBounds();
                RectF rectF = new RectF(bounds);
                float oldleft = rectF.left;

                mWhiteStrokePaint.setAntiAlias(true);
                mWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(rectF, mRadius, mRadius, mWhiteStrokePaint);

                rectF = new RectF(bounds);
                rectF.left = oldleft + 1;
                rectF.top += 1;
                rectF.bottom -= 1;
                rectF.right -= 1;
                canvas.drawRoundRect(rectF, mRadius, mRadius, drawable.paint);
            }
        };

        public int mRadius;

        BadgeShape(int radius) {
            mRadius = radius;
        }

        public void draw(Canvas canvas, BadgeDrawable drawable) {
            final int width  = canvas.getWidth();
            final Rect bounds = drawable.getBounds();
            final RectF rectF = new RectF(bounds);
            canvas.drawRoundRect(rectF, mRadius, mRadius, drawable.paint);
        }
    }

    public int num;
    /**
     * Diameter of the dot badge in pixels. It is also the suggested minimum width and height, so
     * an empty badge never measures smaller than the dot.
     */
    public final float dotSize = dipToPixels(6);
    public boolean redDot;
    public final Paint paint = new Paint();// 画笔
    public BadgeShape shape;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFDB1D15);
        setTextColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The drawable holds this same Paint instance, so a later paint.setColor recolours the
        // badge.
        setBackgroundDrawable(new BadgeDrawable(paint));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        final int num = a.getInteger(R.styleable.BadgeView_num, 0);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
        a.recycle();
        // Applies the XML count with the Round shape. A missing attribute gives 0, which hides the
        // view.
        setNum(num);
    }

    public float dipToPixels(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return (int) dotSize;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        return (int) dotSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass keeps the given sizes but sets their modes to UNSPECIFIED, so the text
        // reports its natural size. A result narrower than it is tall is remeasured as a square of
        // the height, turning short counts into circles. For example, 20 wide by 30 tall becomes
        // 30 by 30, while 50 by 30 stays as it is.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        if (getMeasuredWidth() != 0) {
            if (getMeasuredWidth() - getMeasuredHeight() < 0) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
        // When the count is not positive and the dot flag is set, the size is forced to the dot
        // square, overriding the earlier passes.
        if (num <= 0) {
            if (redDot) {
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) dotSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) dotSize, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Order matters here: showRedDot returns early when num is positive, so the dot applies only
     * when the count is zero or below.
     */
    public void setNum(int num, boolean redDot, BadgeShape shape) {
        setNum(num, shape);
        showRedDot(redDot, shape);
    }

    /**
     * Shows the text whatever num holds and clears the dot flag. Padding is given in dp and
     * applied equally on all four sides.
     */
    public void setBadgeText(String text, BadgeShape shape, float padding) {
        redDot = false;
        setVisibility(VISIBLE);
        this.shape = shape;
        int paddingPix = (int) dipToPixels(padding);
        setPadding(paddingPix, paddingPix, paddingPix, paddingPix);
        setText(text);
    }

    public void setBadgeText(String text) {
        setBadgeText(text, BadgeShape.Rect, 2);
    }

    public void setBadgeText(String text, float padding) {
        setBadgeText(text, BadgeShape.Rect, padding);
    }

    public void setNum(int num, boolean redDot) {
        setNum(num, redDot, BadgeShape.Round);
    }

    public void setNum(int num) {
        setNum(num, BadgeShape.Round);
    }

    /**
     * Counts above 999 show as "999+". Three-digit counts get 4dp horizontal padding instead of
     * 2dp. Zero or negative counts hide the view, but num and the text are still set.
     */
    public void setNum(int num, BadgeShape shape) {
        this.num = num;
        this.shape = shape;
        final String s;
        int paddingH = DensityUtil2.dpToPx(getContext(), 2);
        int paddingV = DensityUtil2.dpToPx(getContext(), 2);
        if (num > 999) {
            s = "999+";
        } else {
            s = String.valueOf(num);
            if (num < 100) {
                paddingV = DensityUtil2.dpToPx(getContext(), 2);
                paddingH = DensityUtil2.dpToPx(getContext(), 2);
            } else {
                paddingV = DensityUtil2.dpToPx(getContext(), 2);
                paddingH = DensityUtil2.dpToPx(getContext(), 4);
            }

        }
        setVisibility(num > 0 ? VISIBLE : GONE);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setText(s);
    }

    public void showRedDot(boolean redDot) {
        showRedDot(redDot, BadgeShape.Round);
    }

    /**
     * A positive count takes priority and leaves the view unchanged. Otherwise the text is
     * cleared, visibility follows the flag, and onMeasure sizes the view as the dot.
     */
    public void showRedDot(boolean redDot, BadgeShape shape) {
        if (num > 0) {
            return;
        }
        this.shape = shape;
        this.redDot = redDot;
        setText("");
        setMeasuredDimension((int) (dotSize + (1 << 30)), (int) (dotSize + (1 << 30)));
        setVisibility(this.redDot ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner class rather than a static one, so draw can read the enclosing view's shape field.
     */
    public class BadgeDrawable extends Drawable {
        public final Paint paint;

        public BadgeDrawable(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void draw(Canvas canvas) {
            if (shape != null) {
                shape.draw(canvas, this);
            }
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
