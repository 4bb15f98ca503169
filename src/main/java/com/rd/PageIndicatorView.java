package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.data.type.FillAnimationValue;
import com.rd.draw.data.Indicator;
import com.rd.draw.drawer.type.FillDrawer;

/**
 * Page indicator: one ring a page in a row, drawn by the fill drawer over the indicator state; the
 * selected page's ring is drawn full in the selected colour.
 */
public class PageIndicatorView extends View {

    private final Indicator indicator = new Indicator();
    private final FillAnimationValue value = new FillAnimationValue();
    private final FillDrawer drawer;
    private final int padding;
    private int count;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        indicator.radius = (int) (3 * density);
        indicator.stroke = Math.max(1, (int) density);
        indicator.unselectedColor = Color.parseColor("#CCCCCC");
        padding = (int) (8 * density);
        value.color = Color.parseColor("#FF7300");
        value.radius = indicator.radius / 2;
        value.stroke = indicator.radius;
        value.colorReverse = indicator.unselectedColor;
        value.radiusReverse = indicator.radius;
        value.strokeReverse = indicator.stroke;
        drawer = new FillDrawer(new Paint(Paint.ANTI_ALIAS_FLAG), indicator);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (indicator.selectedPosition >= this.count) {
            setSelection(0);
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void onPageSelected(int position) {
        if (position >= 0 && position < count) {
            setSelection(position);
            invalidate();
        }
    }

    public int getSelection() {
        return indicator.selectedPosition;
    }

    private void setSelection(int position) {
        indicator.lastSelectedPosition = indicator.selectedPosition;
        indicator.selectedPosition = position;
        indicator.selectingPosition = position;
    }

    private int contentWidth() {
        int diameter = (indicator.radius + indicator.stroke) * 2;
        return count * diameter + Math.max(0, count - 1) * padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = contentWidth() + getPaddingLeft() + getPaddingRight();
        int h = (indicator.radius + indicator.stroke) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int step = (indicator.radius + indicator.stroke) * 2 + padding;
        int x = (getWidth() - contentWidth()) / 2 + indicator.radius + indicator.stroke;
        int y = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            drawer.draw(canvas, value, i, x, y);
            x += step;
        }
    }
}
