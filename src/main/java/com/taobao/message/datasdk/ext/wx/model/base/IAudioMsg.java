package com.taobao.message.datasdk.ext.wx.model.base;

/** A voice message: its file size, play time and mime type (the upload suffix). */
public interface IAudioMsg extends IMsg {
    int getFileSize();

    int getDuration();

    String getMimeType();
}
