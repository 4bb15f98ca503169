package com.taobao.message.datasdk.ext.wx.utils;

/** Result of a WX HTTP request or download: progress in percent, then success or an error. */
public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
