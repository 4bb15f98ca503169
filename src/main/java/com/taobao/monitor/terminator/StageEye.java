package com.taobao.monitor.terminator;

import java.util.Map;

/**
 * Receives what happens on the current page: stages reached, errors and exceptions, each with at
 * most one map of values.
 */
public interface StageEye {

    void onStage(String bizType, String stageName, Map<String, Object>... values);

    void onError(String bizType, String errorCode, String errorMessage, Map<String, Object>... values);

    void onException(String bizType, String errorCode, String errorMessage, Map<String, Object>... values);
}
