package com.taobao.android.pissarro.adaptive.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded picture and the path or url it came from.
 */
public class ImageResult {

    private BitmapDrawable drawable;
    private String url;

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
