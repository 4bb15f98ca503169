// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.features): keeps the host's height at its width times a ratio (height / width).
package com.taobao.uikit.feature.features;

import android.view.View;

public class RatioFeature extends AbsFeature<View> {
    private float ratio;

    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (mHost != null) {
            mHost.requestLayout();
        }
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public int[] onMeasure(int width, int height) {
        return ratio > 0 ? new int[]{width, Math.round(width * ratio)} : new int[]{width, height};
    }
}
