package com.taobao.message.uikit.media;

/**
 * A picture saved on the device: its path and size.
 */
public class ImageInfo {
    public String origPath;
    public int origWidth;
    public int origHeight;
}
