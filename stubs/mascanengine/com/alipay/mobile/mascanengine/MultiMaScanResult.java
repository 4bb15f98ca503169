package com.alipay.mobile.mascanengine;

/**
 * Stand-in for the Alipay scan engine's MultiMaScanResult: the codes found in one frame.
 */
public class MultiMaScanResult {
    public MaScanResult[] maScanResults;
}
