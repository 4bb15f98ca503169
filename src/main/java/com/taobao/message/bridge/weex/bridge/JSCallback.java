package com.taobao.message.bridge.weex.bridge;

/**
 * Answer of a module method to its caller: invoke answers once, invokeAndKeepAlive may answer
 * again.
 */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
