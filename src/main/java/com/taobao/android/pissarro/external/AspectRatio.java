package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * The width-to-height ratio a picture is cropped to; 0 on either side means free cropping.
 */
public class AspectRatio implements Serializable {

    private final int aspectRatioX;
    private final int aspectRatioY;

    public AspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
