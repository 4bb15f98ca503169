package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * One DAI (on-device analysis) report: module, point, error code and message, with optional user, trace and extras,
 * as in an error report.
 */
public class DaiMonitorParam extends MonitorErrorParam {

    protected DaiMonitorParam(String module, String point, String errorCode, String errorMsg) {
        super(module, point, errorCode, errorMsg);
    }

    /** Builds a DAI report (the error report's builder gives a plain MonitorErrorParam). */
    public static class Builder {
        private final DaiMonitorParam param;

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param = new DaiMonitorParam(module, point, errorCode, errorMsg);
        }

        @SuppressWarnings("unchecked")
        public Builder extInfo(Map<String, ?> extInfo) {
            param.extInfo = (Map<String, Object>) extInfo;
            return this;
        }

        public DaiMonitorParam build() {
            return param;
        }
    }
}
