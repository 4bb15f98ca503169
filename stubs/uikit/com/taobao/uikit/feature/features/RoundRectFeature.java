// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.features): clips the host to a rounded rectangle and draws an optional border.
package com.taobao.uikit.feature.features;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectFeature extends AbsFeature<View> {
    private float radiusX;
    private float radiusY;
    private float strokeWidth;
    private int strokeColor;
    private boolean strokeEnable;

    public void setRadiusX(float r) {
        radiusX = r;
        apply();
    }

    public void setRadiusY(float r) {
        radiusY = r;
        apply();
    }

    public void setStrokeWidth(float w) {
        strokeWidth = w;
    }

    public void setStrokeColor(int c) {
        strokeColor = c;
    }

    public void setStrokeEnable(boolean enable) {
        strokeEnable = enable;
    }

    @Override
    protected void onAttached(View host) {
        apply();
    }

    private void apply() {
        if (mHost == null) {
            return;
        }
        final float r = Math.max(radiusX, radiusY);
        mHost.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
        mHost.setClipToOutline(r > 0);
        mHost.invalidate();
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (!strokeEnable || strokeWidth <= 0 || mHost == null) {
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(strokeColor);
        float h = strokeWidth / 2;
        canvas.drawRoundRect(new RectF(h, h, mHost.getWidth() - h, mHost.getHeight() - h), radiusX, radiusY, p);
    }
}
