package com.taobao.message.datasdk.facade.openpoint;

/** Receives what an open point hands on after it has changed (or kept) the data it was given. */
public interface OpenPointCallBack<T> {
    void onCallBackData(T data);
}
