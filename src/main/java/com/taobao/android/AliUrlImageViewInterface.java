package com.taobao.android;

/**
 * An image view of the image service that shows an image by its url.
 */
public interface AliUrlImageViewInterface {
}
