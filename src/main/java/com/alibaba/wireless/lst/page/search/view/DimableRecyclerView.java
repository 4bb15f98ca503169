/*
 * A SuperRecyclerView that can paint a translucent dark layer over its whole area after its
 * children have drawn. setDimBackground switches the layer and asks for a redraw.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * 一个简单的带遮罩的RecyclerView
 */
public class DimableRecyclerView extends SuperRecyclerView {

    public Paint dimPaint;
    public final Rect dimRect;

    public boolean dimmed = false;

    public DimableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dimPaint = new Paint();
        // 0x33000000 in ARGB is black at alpha 0x33, roughly 20% opaque.
        dimPaint.setColor(0x33000000);
        dimRect = new Rect();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the dim layer lands on top of them; drawing it before would
        // leave it hidden behind the items.
        super.dispatchDraw(canvas);
        if (dimmed) {
            dimRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(dimRect, dimPaint);
        }
    }

    public void setDimBackground(boolean flag) {
        this.dimmed = flag;
        invalidate();
    }
}
