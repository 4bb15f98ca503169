package com.taobao.monitor.terminator.collector;

import java.util.Map;

/**
 * Receives what each collector of a report gathered, then the end of the chain.
 */
public interface Call {

    void onCall(String errorCode, Map<String, Object> values);

    void onCompleted();
}
