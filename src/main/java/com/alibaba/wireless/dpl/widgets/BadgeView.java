/*
 * A text badge that shows a count, a free text or a small red dot. A BadgeDrawable background
 * hands painting to the current BadgeShape. setNum formats the count and hides the view at zero or
 * below, and setBadgeText shows any text with dp padding. showRedDot shows an empty dot only while
 * no positive count is set. onMeasure keeps the badge at least as wide as it is tall and forces a
 * square dot size in dot mode, and hiddenFromOuter overrides the visibility chosen by setNum and
 * setBadgeText.
 */
package com.alibaba.wireless.dpl.widgets;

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

import com.alibaba.wireless.widget.R;

import app.common.foundation.ui.AppContextHolder;
import app.common.foundation.ui.DisplayUtils;

public class BadgeView extends AppCompatTextView {
    /**
     * 6dp converted to pixels with this view's display metrics. It is both the dot size and the
     * suggested minimum width and height.
     */
    public final float dotSize = dipToPixels(6);
    /**
     * Set to Round by the constructor's setNum call. While null, the background paints nothing.
     */
    public BadgeShape shape;
    public int num;
    public boolean redDot;
    public final Paint paint = new Paint();
    public boolean hiddenFromOuter = false;

    public enum BadgeShape {
        /**
         * The radius is in pixels and goes straight to drawRoundRect.
         */
        Round(30),
        Rect(5),
        /**
         * Fills the full bounds with white, then draws the badge paint inset by one pixel on each
         * side, leaving a one-pixel white rim.
         */
        WhiteStrokeRound(30) {

            public Paint mWhiteStrokePaint = new Paint();

            @Override
            public void draw(Canvas canvas, BadgeDrawable drawable) {

                // The colour is looked up again on every draw through the application context.
                mWhiteStrokePaint.setColor(AppContextHolder.getContext().getResources().getColor(R.color.white));
                int width = canvas.getWidth();
                Rect rect = drawable.getBounds();
                RectF rect2 = new RectF(rect);
                mWhiteStrokePaint.setAntiAlias(true);
                mWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(rect2, mRadius, mRadius, mWhiteStrokePaint);

                RectF rect3 = new RectF(rect);
                rect3.left = rect2.left + 1;
                rect3.top = rect2.top + 1;
                rect3.bottom = rect2.bottom - 1;
                rect3.right = rect2.right - 1;
                canvas.drawRoundRect(rect3, mRadius, mRadius, drawable.getPaint(drawable));

            }
        };

        public int mRadius;

        BadgeShape(int radius) {
            this.mRadius = radius;
        }

        public void draw(Canvas canvas, BadgeDrawable drawable) {
            int width = canvas.getWidth();
            Rect rect = drawable.getBounds();
            RectF rect2 = new RectF(rect);
            canvas.drawRoundRect(rect2, mRadius, mRadius, drawable.getPaint(drawable));
        }
    }

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same Paint object is given to BadgeDrawable, so later changes to this paint recolour
        // the badge.
        paint.setColor(0xFFFF4D00);
        setTextColor(Color.WHITE);
        paint.setAntiAlias(true);
        BadgeDrawable badgeDrawable = new BadgeDrawable(paint);
        setBackgroundDrawable(badgeDrawable);

        // Only the num attribute is read from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        int num = typedArray.getInteger(R.styleable.BadgeView_num, 0);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
        typedArray.recycle();
        setNum(num);

    }

    public float dipToPixels(float f) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getResources().getDisplayMetrics());
    }


    @Override
    public int getSuggestedMinimumWidth() {
        return (int) dotSize;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return (int) dotSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // UNSPECIFIED lets the text take its natural size whatever limits the parent set.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED)
        );


        // A narrow result is squared up. For example, "5" measuring 20x30 becomes 30x30, which the
        // Round shape draws as a circle. A zero width is left as it is.
        if ( getMeasuredWidth() != 0 && getMeasuredWidth() - getMeasuredHeight() < 0 ) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
        }

        // In dot mode the badge is forced to dotSize on each side, for example 6dp at density 3
        // gives 18px.
        if ( num <= 0 && redDot ) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) dotSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) dotSize, MeasureSpec.EXACTLY)
            );
        }

    }

    public void setNum(int num) {
        setNum(num, BadgeShape.Round);
    }

    public void setBadgeText(String num) {
        setBadgeText(num, BadgeShape.Rect, 2);
    }

    public void setBadgeText(String num, float padding) {
        setBadgeText(num, BadgeShape.Rect, padding);
    }

    /**
     * The padding is given in dp and applied to all four sides.
     */
    public void setBadgeText(String str, BadgeShape shape, float padding) {
        this.redDot = false;
        setVisibility(hiddenFromOuter ? View.GONE : View.VISIBLE);
        this.shape = shape;
        // Converted from dp and truncated by the int casts. For example, 2dp at density 1.5 gives
        // 3px on each side.
        padding = dipToPixels(padding);
        setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        setText(str);
    }


    public void setNum(int num, BadgeShape shape) {
        this.num = num;
        this.shape = shape;
        String text;
        // ld is the vertical padding and md the horizontal padding. Three-digit counts get 4dp
        // horizontally instead of 2dp.
        int ld = DisplayUtils.dpToPx(2);
        int md = DisplayUtils.dpToPx(2);
        if ( num > 1000 ) {
            text = "999+";
        } else {
            text = String.valueOf(num);
            if ( num < 100 ) {
                ld = DisplayUtils.dpToPx(2);
                md = DisplayUtils.dpToPx(2);
            } else {
                ld = DisplayUtils.dpToPx(2);
                md = DisplayUtils.dpToPx(4);
            }
        }
        // Zero or negative counts hide the badge. redDot is left unchanged.
        if ( num > 0 ) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        if ( hiddenFromOuter ) {
            setVisibility(View.GONE);
        }
        setPadding(md, ld, md, ld);
        setText(text);

    }

    public void setHideFromOuter(boolean hideFromOuter) {
        this.hiddenFromOuter = hideFromOuter;
        if ( !hideFromOuter ) {
            // Shows the badge when it has a count or a red dot.
            setVisibility(num > 0 || redDot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 有数字显示数字
     * 无数字显示红点
     */
    public void setNum(int num, boolean showRedDot, BadgeShape shape) {
        // setNum runs first so num is current when showRedDot checks it. For example, (3, true)
        // shows "3" and (0, true) shows the dot.
        setNum(num, shape);
        showRedDot(showRedDot, shape);
    }

    public void setNum(int num, boolean showRedDot) {
        setNum(num, showRedDot, BadgeShape.Round);
    }

    public void showRedDot(boolean showRedDot, BadgeShape shape) {
        // A positive count takes precedence, and the dot request is dropped without changing shape
        // or redDot.
        if ( num > 0 ) {
            return;
        }
        this.shape = shape;
        this.redDot = showRedDot;
        setText("");
        setMeasuredDimension((int) (dotSize + Integer.MAX_VALUE / 2f), (int) (dotSize + Integer.MAX_VALUE / 2f));
        setVisibility(this.redDot ? View.VISIBLE : View.GONE);
    }

    public void showRedDot(boolean showRedDot) {
        showRedDot(showRedDot, BadgeShape.Round);
    }

    /**
     * An inner class, so draw reads the outer view's current shape on each frame.
     */
    public class BadgeDrawable extends Drawable {

        public final Paint paint;

        public BadgeDrawable(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint(BadgeDrawable badgeDrawable) {
            return badgeDrawable.paint;
        }

        @Override
        public void draw(Canvas canvas) {
            if ( shape != null ) {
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
