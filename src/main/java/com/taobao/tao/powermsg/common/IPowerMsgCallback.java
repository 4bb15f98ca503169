package com.taobao.tao.powermsg.common;

import java.util.Map;

/**
 * Told how a PowerMsg request ended: an error code (1000 is success) and what came back.
 */
public interface IPowerMsgCallback {
    void onResult(int errorCode, Map<String, Object> result, Object... context);
}
