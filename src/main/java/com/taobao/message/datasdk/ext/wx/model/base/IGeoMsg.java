package com.taobao.message.datasdk.ext.wx.model.base;

/** A location message. */
public interface IGeoMsg extends IMsg {
    double getLatitude();

    double getLongitude();
}
