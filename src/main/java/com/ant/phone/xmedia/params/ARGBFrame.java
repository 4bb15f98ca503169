package com.ant.phone.xmedia.params;

/**
 * One frame of ARGB pixels (row by row, width * height ints) handed to an xNN algorithm.
 */
public class ARGBFrame {
    public int[] data;
    public int width;
    public int height;

    public ARGBFrame(int[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
