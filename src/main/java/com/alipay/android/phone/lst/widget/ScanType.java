package com.alipay.android.phone.lst.widget;

/**
 * What a scan session recognises; each type is a recognition engine of the scan service.
 */
public enum ScanType {
    SCAN_MA("MA");

    private final String engineName;

    ScanType(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineName() {
        return engineName;
    }
}
