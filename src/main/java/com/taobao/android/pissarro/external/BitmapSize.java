package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * The largest width and height, in pixels, that a picked picture is given back in.
 */
public class BitmapSize implements Serializable {

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
