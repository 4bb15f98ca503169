// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.features): clips the host to a circle (shape 0) or a rounded rectangle (shape 1).
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ImageShapeFeature extends AbsFeature<View> {
    public static final int CIRCLE = 0;
    public static final int ROUND_RECT = 1;

    private int shape = CIRCLE;
    private float radius;

    public void setShape(int shape) {
        this.shape = shape;
        apply();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radius = Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
        apply();
    }

    @Override
    protected void onAttached(View host) {
        apply();
    }

    private void apply() {
        if (mHost == null) {
            return;
        }
        mHost.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (shape == CIRCLE) {
                    int d = Math.min(view.getWidth(), view.getHeight());
                    outline.setOval((view.getWidth() - d) / 2, (view.getHeight() - d) / 2,
                            (view.getWidth() + d) / 2, (view.getHeight() + d) / 2);
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            }
        });
        mHost.setClipToOutline(true);
        mHost.invalidate();
    }
}
