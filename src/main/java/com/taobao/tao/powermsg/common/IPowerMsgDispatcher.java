package com.taobao.tao.powermsg.common;

/**
 * Receives the messages of the channel and biz it is registered for.
 */
public interface IPowerMsgDispatcher {
    void onDispatch(PowerMessage message);

    void onError(int errorCode, Object context);
}
