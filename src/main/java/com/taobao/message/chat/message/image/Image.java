package com.taobao.message.chat.message.image;

/**
 * The content of an image message: its picture at preview, big and original size, and the
 * picture's size.
 */
public class Image {
    public String previewUrl;
    public String bigUrl;
    public String originalUrl;
    public int width;
    public int height;
    public String type;
    public boolean hasGoods;

    public Image() {
    }

    /**
     * One picture url serves every size.
     */
    public Image(String url, int width, int height) {
        this.previewUrl = url;
        this.bigUrl = url;
        this.originalUrl = url;
        this.width = width;
        this.height = height;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }
}
