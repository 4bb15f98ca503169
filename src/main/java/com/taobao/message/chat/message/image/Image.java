package com.taobao.message.chat.message.image;

/**
 * The content of an image message in the message flow: its urls (the preview shown in the
 * bubble, the big picture and the original), its size and its type (e.g. "gif").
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
     * One picture at one url serves as preview, big picture and original.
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
