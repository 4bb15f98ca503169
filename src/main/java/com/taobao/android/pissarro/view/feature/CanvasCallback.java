package com.taobao.android.pissarro.view.feature;

import android.graphics.Canvas;

/**
 * A feature that draws before and after its host view draws its children.
 */
public interface CanvasCallback {

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
