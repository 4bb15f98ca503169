package com.taobao.message.datasdk.ext.wx.model.base;

/** A video message. */
public interface IVideoMsg extends IMsg {
    long getVideoId();

    int getFileSize();

    int getDuration();
}
