package com.taobao.zcache;

import java.util.List;

/**
 * Receives the push messages of the types ZCache subscribed to.
 */
public interface PushMessageCallback {
    void onPushMessage(List<String> messages);
}
