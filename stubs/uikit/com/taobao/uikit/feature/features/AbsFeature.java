// Stand-in for the Taobao UI kit (com.taobao.uikit.feature.features): a behaviour added to a view (shape, ratio, scrolling...).
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    /** Called when the feature is added to its host, with the host's construction arguments. */
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setHost(T host) {
        mHost = host;
        if (host != null) {
            onAttached(host);
        }
    }

    public T getHost() {
        return mHost;
    }

    protected void onAttached(T host) {
    }

    /** Called after the host drew itself. */
    public void afterDraw(Canvas canvas) {
    }

    /** Adjusts the host's measured size; returns {width, height}. */
    public int[] onMeasure(int width, int height) {
        return new int[]{width, height};
    }
}
