/*
 * Draws a circular selection mark by hand. While unselected it shows a grey ring over a fill
 * colour, and while selected it shows a filled disc with a two-stroke tick. The two-argument
 * constructor reads the colours and padding from XML, and onSizeChanged works out the centre and
 * radius. Each Paint is built on first use and keeps the colour it had then. setStatus and
 * toggleSelectStatus switch the state and redraw the view.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.R;

import app.util3.ScreenUtil;

public class LstRadioButton extends View {

    public static final int UNSELECTED = 0;
    public static final int SELECTING = 1;
    public static final int SELECTED = 2;

    // 背景色
    public int bgColor;
    // 背景画笔
    public Paint bgPaint;
    // 打钩的颜色
    public int signColor;
    // 打钩画笔
    public Paint signPaint;
    // 未选中的灰色圆圈画笔
    public Paint borderPaint;
    // 边边距
    public int padding;
    // 圆心
    public int cX;
    public int cY;
    // 半径
    public int radius;
    // 未选中的背景色
    public int uncheckedBgColor;
    //未选中的外部灰色圆圈的颜色
    public int borderColor;
    // 未选中状态圆圈背景色画笔
    public Paint uncheckedBgPaint;

    /**
     * onDraw draws something only for UNSELECTED and SELECTED.
     */
    public int mStatus = 0;

    public LstRadioButton(Context context) {
        // Reads no attributes, so all colour and padding fields stay 0 until set; set them before
        // the first draw, because the paints copy them once.
        super(context);
    }

    public LstRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LstRadioButton);
        // The attribute is read as a plain integer of dp and converted to pixels.
        padding = ScreenUtil.dpToPx(typedArray.getInteger(R.styleable.LstRadioButton_thePadding, 0));
        bgColor = typedArray.getColor(R.styleable.LstRadioButton_backgroundColor, 0xFFFF5000);
        signColor = typedArray.getColor(R.styleable.LstRadioButton_singColor, Color.WHITE);
        uncheckedBgColor = typedArray.getColor(R.styleable.LstRadioButton_unCheckedBgColor, Color.TRANSPARENT);
        // The ring colour is fixed and is not read from attributes.
        borderColor = 0xFFCDCDCD;
        typedArray.recycle();
    }

    /**
     * 绘制圆形背景
     */
    private Paint getBgPaint() {
        // The paint is created once, so a later change to bgColor does not reach it.
        if (bgPaint == null) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setColor(bgColor);
        }
        return bgPaint;
    }

    private Paint getBorderPaint() {
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeCap(Paint.Cap.ROUND);
            borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
            borderPaint.setColor(borderColor);
        }
        return borderPaint;
    }

    private Paint getSignPaint() {
        if (signPaint == null) {
            signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            signPaint.setStyle(Paint.Style.STROKE);
            signPaint.setStrokeCap(Paint.Cap.ROUND);
            // The tick stroke is one and a half dp wide, thicker than the one dp ring.
            signPaint.setStrokeWidth(ScreenUtil.dpToPx(1) * 1.5f);
            signPaint.setColor(signColor);
        }
        return signPaint;
    }

    private Paint getUncheckedBgPaint() {
        if (uncheckedBgPaint == null) {
            uncheckedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            uncheckedBgPaint.setColor(uncheckedBgColor);
        }
        return uncheckedBgPaint;
    }

    public boolean isSelectStatus() {
        return mStatus == SELECTED;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mStatus == UNSELECTED) {
            // The fill is drawn over the ring at the same radius, so only the outer half of the
            // ring's stroke stays visible.
            canvas.drawCircle(cX, cY, radius, getBorderPaint());
            canvas.drawCircle(cX, cY, radius, getUncheckedBgPaint());
        }
        // The selected disc uses cX as its radius, so it ignores padding, and the tick points are
        // fractions of the centre. For a 40 by 40 view, the strokes run from (11,20) to (18,27)
        // and then to (30,14).
        if (mStatus == SELECTED) {
            // 背景
            canvas.drawCircle(cX, cY, cX, getBgPaint());
            // 划线
            canvas.drawLine(cX * 0.55f, cY, cX * 0.9f, cY * 1.35f, getSignPaint());
            // The second stroke starts half a dp to the right of where the first one ends.
            canvas.drawLine(cX * 0.9f + ScreenUtil.dpToPx(1) * 0.5f, cY * 1.35f, cX * 1.5f, cY * 0.7f, getSignPaint());
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius comes from the width alone, less the padding and one dp for the ring stroke.
        // For example, a 40 pixel width with 4 pixels of padding and 2 pixels per dp gives 20 - 4
        // - 2 = 14.
        cX = w / 2;
        cY = h / 2;
        radius = cX - padding - ScreenUtil.dpToPx(1);
    }

    public void setStatus(boolean status) {
        if (status)
            mStatus = SELECTED;
        else
            mStatus = UNSELECTED;
        // Redraws the view so that onDraw picks up the new state.
        invalidate();
    }

    public boolean toggleSelectStatus() {
        setStatus(!isSelectStatus());
        // Returns the state after the toggle.
        return isSelectStatus();
    }
}
