package com.taobao.message.uikit.media.image;

/**
 * A picture's path and original size as the image message views size it: the UI kit's
 * ImageInfo under the name those views import.
 */
public class ImageInfo extends com.taobao.message.uikit.media.ImageInfo {
}
