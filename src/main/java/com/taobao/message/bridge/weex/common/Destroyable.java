package com.taobao.message.bridge.weex.common;

/**
 * A module that holds resources until its page goes away.
 */
public interface Destroyable {
    void destroy();
}
