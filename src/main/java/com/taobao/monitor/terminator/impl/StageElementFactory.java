package com.taobao.monitor.terminator.impl;

import com.taobao.monitor.terminator.utils.TimeUtils;

import java.util.Map;

/**
 * Makes the elements of a page record, stamped with the wall time, the monitor clock and the
 * thread that reported them.
 */
public class StageElementFactory {

    public static StageElement create(String bizType, String stageName, String stageType, Map<String, Object> values) {
        return create(bizType, stageName, stageType, null, values);
    }

    public static StageElement create(String bizType, String stageName, String stageType, String errorCode,
                                      Map<String, Object> values) {
        StageElement element = StageElement.obtain();
        element.setBizType(bizType);
        element.setStageName(stageName);
        element.setStageType(stageType);
        element.setErrorCode(errorCode);
        element.setValues(values);
        element.setSystemTime(System.currentTimeMillis());
        element.setSystemClockTime(TimeUtils.time());
        element.setThreadName(Thread.currentThread().getName());
        return element;
    }
}
