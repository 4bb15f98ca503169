package com.taobao.message.kit.provider.init;

/**
 * Told the result of an init step by a state name and its data (e.g. "INIT_FAILED").
 */
public interface InitLifeCallback {
    void callback(String state, Object data);
}
