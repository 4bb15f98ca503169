package com.taobao.message.kit.provider;

/**
 * One DAI (on-device analysis) report: module, point, error code and message, with optional user, trace and extras,
 * as in an error report.
 */
public class DaiMonitorParam extends MonitorErrorParam {

    protected DaiMonitorParam(String module, String point, String errorCode, String errorMsg) {
        super(module, point, errorCode, errorMsg);
    }
}
