package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for mPaaS's RpcInvokeContext: the request headers one RPC proxy sends.
 */
public class RpcInvokeContext {
    public final Map<String, String> requestHeaders = new HashMap<>();

    public void addRequestHeader(String key, String value) {
        requestHeaders.put(key, value);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
