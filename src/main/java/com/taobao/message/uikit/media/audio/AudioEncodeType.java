/*
 * Enumerates the audio encodings a recorder can report, each holding a lowercase format string
 * returned by getMimeType.
 */
package com.taobao.message.uikit.media.audio;

/**
 * 音频编码格式
 */
public enum AudioEncodeType {

    /**
     * amr
     */
    AMR("amr"),
    /**
     * ogg
     */
    OGG("ogg");

    public String mimeType;

    private AudioEncodeType(String mimeType){
        this.mimeType = mimeType;
    }

    /**
     * 获取mimetype
     * @return mimetype
     */
    public String getMimeType(){
        return mimeType;
    }
}
