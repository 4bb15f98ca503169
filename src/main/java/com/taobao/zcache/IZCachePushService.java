package com.taobao.zcache;

/**
 * A push channel ZCache subscribes to message types through.
 */
public interface IZCachePushService {
    void subscribePushMessage(String type, PushMessageCallback callback);
}
