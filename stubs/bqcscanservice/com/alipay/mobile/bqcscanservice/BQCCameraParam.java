package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the Alipay scan service's BQCCameraParam: the kinds of code recognition engine.
 */
public class BQCCameraParam {

    public enum MaEngineType {
        DEFAULT,
        BAR,
        QRCODE,
        ALL
    }
}
