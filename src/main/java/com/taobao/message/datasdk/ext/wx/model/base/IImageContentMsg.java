package com.taobao.message.datasdk.ext.wx.model.base;

/** A message whose content is an image: its dimensions and preview url. */
public interface IImageContentMsg extends IMsg {
    int getHeight();

    int getWidth();

    String getPreviewUrl();
}
