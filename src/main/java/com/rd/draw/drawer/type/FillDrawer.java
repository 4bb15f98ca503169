/*
 * Draws one fill-animation indicator dot as two stroked circles at the given centre, both in the
 * same color. The outer ring always uses the indicator's own radius and stroke. The inner circle
 * uses those too, except at the two animated positions, where the FillAnimationValue's forward or
 * reverse color, radius and stroke are used instead.
 */
package com.rd.draw.drawer.type;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.rd.animation.data.Value;
import com.rd.animation.data.type.FillAnimationValue;
import com.rd.draw.data.Indicator;

/**
 * 填充动画-绘制圆形描边
 */
public class FillDrawer extends BaseDrawer {
    public Paint strokePaint;

    /**
     * strokePaint gets its color and width on every draw call, so only its style and anti-aliasing
     * are fixed here.
     */
    public FillDrawer(@NonNull Paint paint, @NonNull Indicator indicator) {
        super(paint, indicator);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Any value that is not a FillAnimationValue draws nothing.
     */
    public void draw(@NonNull Canvas canvas, @NonNull Value value, int position, int coordinateX, int coordinateY) {
        if (!(value instanceof FillAnimationValue)) {
            return;
        }
        FillAnimationValue v = (FillAnimationValue) value;
        // 画笔颜色
        int unselectedColor = indicator.getUnselectedColor();
        // 圆-半径
        float radius = indicator.getRadius();
        // 画笔粗细
        int stroke = indicator.getStroke();
        //当前的选中状态
        int selectedPosition = indicator.getSelectedPosition();
        //正在选中状态
        int selectingPosition = indicator.getSelectingPosition();
        //上一次选中状态
        int lastSelectedPosition = indicator.getLastSelectedPosition();
        // Interactive mode animates from selectedPosition toward selectingPosition. Otherwise
        // selection has already moved, so the pair is lastSelectedPosition and selectedPosition.
        if (indicator.isInteractiveAnimation()) {
            if (position == selectingPosition) {
                unselectedColor = v.getColor();
                radius = v.getRadius();
                stroke = v.getStroke();
            } else if (position == selectedPosition) {
                unselectedColor = v.getColorReverse();
                radius = v.getRadiusReverse();
                stroke = v.getStrokeReverse();
            }
        } else {
            // Dots matching neither position keep the defaults, so both circles coincide and only
            // one ring shows.
            if (position == selectedPosition) {
                unselectedColor = v.getColor();
                radius = v.getRadius();
                stroke = v.getStroke();
            } else if (position == lastSelectedPosition) {
                unselectedColor = v.getColorReverse();
                radius = v.getRadiusReverse();
                stroke = v.getStrokeReverse();
            }
        }
        // 画笔颜色
        strokePaint.setColor(unselectedColor);
        // 画笔粗细
        strokePaint.setStrokeWidth(indicator.getStroke());
        // 绘制画布
        // 画布X坐标,画布Y坐标,圆半径,   画笔
        canvas.drawCircle(coordinateX, coordinateY, indicator.getRadius(), strokePaint);
        // 画笔粗细
        strokePaint.setStrokeWidth(stroke);
        // 画布X坐标,画布Y坐标,圆半径,   画笔
        canvas.drawCircle(coordinateX, coordinateY, radius, strokePaint);
    }
}
