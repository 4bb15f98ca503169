package com.taobao.android.pissarro.album.entities;

/**
 * A sticker: the url of its picture.
 */
public class Paster {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
