package com.taobao.message.container.common.layer;

import android.util.Pair;

/**
 * A top-level component of a page, stacked by zIndex in the container's root view.
 */
public interface ILayer {
    /**
     * A layer that is not full screen leaves room for the status bar and the title.
     */
    boolean fullScreen();

    /**
     * Milliseconds to wait before the layer is assembled.
     */
    long delayInitTime();

    /**
     * Width and height of the layer's view, or null for the view's own layout params.
     */
    Pair<Integer, Integer> initSize();
}
