package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

/** An image message: size, dimensions, preview url, mime type and the resolution it is sent at. */
public interface IImageMsg extends IMsg {
    int getFileSize();

    int getHeight();

    void setHeight(int height);

    int getWidth();

    void setWidth(int width);

    String getPreviewUrl();

    void setPreviewUrl(String previewUrl);

    String getMimeType();

    String getMd5();

    WxEnum.SendImageResolutionType getSendImageResolutionType();

    void setSendImageResolutionType(WxEnum.SendImageResolutionType type);
}
