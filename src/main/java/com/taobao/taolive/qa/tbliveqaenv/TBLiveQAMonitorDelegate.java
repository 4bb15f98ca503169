package com.taobao.taolive.qa.tbliveqaenv;

import java.util.Map;

/**
 * The host's log and tracking channel for the quiz.
 */
public interface TBLiveQAMonitorDelegate {

    void tlogMonitor(String methodName, int errorCode, String errorMsg);

    void utMonitor(String eventName, int errorCode, String errorMsg, Map<String, String> temp);
}
