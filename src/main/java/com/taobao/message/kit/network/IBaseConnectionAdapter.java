package com.taobao.message.kit.network;

import java.util.Map;

/**
 * A connection of the messaging kit: sends one request (apiName, apiVersion, requestData, ...) for
 * an account, asynchronously or blocking.
 */
public interface IBaseConnectionAdapter {

    void onAsyncRequest(String identifier, Map<String, Object> requestData, IResultListener listener);

    Map<String, Object> onSyncRequest(String identifier, Map<String, Object> requestData);
}
