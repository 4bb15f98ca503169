package com.taobao.android;

/**
 * An image loader of the image service, bound to the context it was asked for.
 */
public interface AliImageInterface {
}
