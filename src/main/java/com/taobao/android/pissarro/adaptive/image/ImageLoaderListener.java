package com.taobao.android.pissarro.adaptive.image;

/**
 * Told when a picture has loaded, or that it could not be.
 */
public interface ImageLoaderListener {

    void onSuccess(ImageResult result);

    void onFailure();
}
