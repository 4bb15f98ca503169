package com.alibaba.wireless.lst.page.barcodecargo.compare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The alignment frame over the compare page's camera preview: four corner brackets at the view's
 * edges that the user lines the sheet's corners up with (the hint below it says so). The page only
 * shows and hides it.
 */
public class AlignmentView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlignmentView(Context context) {
        this(context, null);
    }

    public AlignmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        float left = half;
        float top = half;
        float right = getWidth() - half;
        float bottom = getHeight() - half;
        // Each bracket's arms are a sixth of the shorter side.
        float arm = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawLine(left, top, left + arm, top, paint);
        canvas.drawLine(left, top, left, top + arm, paint);
        canvas.drawLine(right, top, right - arm, top, paint);
        canvas.drawLine(right, top, right, top + arm, paint);
        canvas.drawLine(left, bottom, left + arm, bottom, paint);
        canvas.drawLine(left, bottom, left, bottom - arm, paint);
        canvas.drawLine(right, bottom, right - arm, bottom, paint);
        canvas.drawLine(right, bottom, right, bottom - arm, paint);
    }
}
