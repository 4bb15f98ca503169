package com.ant.phone.xmedia.params;

/**
 * One NV21 (YUV 4:2:0) camera frame: width * height * 3 / 2 bytes.
 */
public class NV21Frame extends AFrame {
    public byte[] data;
    public int width;
    public int height;

    /** A frame with a size and at least width * height * 3 / 2 bytes. */
    public boolean isValid() {
        return data != null && width > 0 && height > 0 && data.length >= width * height * 3 / 2;
    }
}
