// Stand-in for AliNNKit's tensor (com.taobao.android.alinnkit): a float array with three dimensions.
package com.taobao.android.alinnkit.core;

public class AliNNTensor {
    public final float[] data;
    public final int d1;
    public final int d2;
    public final int d3;

    public AliNNTensor(float[] data, int d1, int d2, int d3) {
        this.data = data;
        this.d1 = d1;
        this.d2 = d2;
        this.d3 = d3;
    }

    /** One channel-last tensor (height x width x 3) of the RGB values of ARGB pixels. */
    public static AliNNTensor nativeCreateFromRGBA(int[] argb, int width, int height) {
        if (argb == null || argb.length < width * height) {
            return null;
        }
        float[] data = new float[width * height * 3];
        for (int i = 0; i < width * height; i++) {
            data[i * 3] = (argb[i] >> 16) & 0xff;
            data[i * 3 + 1] = (argb[i] >> 8) & 0xff;
            data[i * 3 + 2] = argb[i] & 0xff;
        }
        return new AliNNTensor(data, height, width, 3);
    }

    public int getD1() {
        return d1;
    }

    public int getD2() {
        return d2;
    }

    public int getD3() {
        return d3;
    }

    /** Copies the whole tensor into out (the region arguments select everything here). */
    public void getRegionData(int[] start, int[] end, float[] out) {
        System.arraycopy(data, 0, out, 0, Math.min(out.length, data.length));
    }

    public void release() {
    }
}
