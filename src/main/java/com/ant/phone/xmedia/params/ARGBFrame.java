package com.ant.phone.xmedia.params;

/**
 * One frame of ARGB pixels (row by row, width * height ints) handed to an xNN algorithm.
 */
public class ARGBFrame extends AFrame {
    public int[] data;
    public int width;
    public int height;

    public ARGBFrame() {
    }

    public ARGBFrame(int[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** A frame with a size and at least width * height pixels. */
    public boolean isValid() {
        return data != null && width > 0 && height > 0 && data.length >= width * height;
    }
}
