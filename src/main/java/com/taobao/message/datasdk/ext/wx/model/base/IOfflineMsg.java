package com.taobao.message.datasdk.ext.wx.model.base;

/** A message that may have arrived while the user was offline. */
public interface IOfflineMsg extends IMsg {
    boolean isOffline();
}
