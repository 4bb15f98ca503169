package com.taobao.message.datasdk.facade;

/**
 * A part of the data SDK of one account and channel that is set up when the channel starts
 * (init) and torn down when it stops (unInit).
 */
public interface IDataSDKLifecycle {
    void init();

    void unInit();
}
