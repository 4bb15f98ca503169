package com.taobao.monitor.terminator.ui.h5;

/**
 * Where a web view sits in its window, to map page coordinates to the screen.
 */
public class WebViewRatio {

    private final int top;
    private final int left;
    private final int width;
    private final int height;

    public WebViewRatio(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
