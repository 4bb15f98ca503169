package com.alipay.mobile.columbus.adapter;

/**
 * Lets the host app give the survey service its RPC proxies.
 */
public interface RpcAdapter {
    <T> T getRpcProxy(Class<T> proxy);
}
