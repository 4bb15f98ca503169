package com.alipay.mobile.mascanengine;

/**
 * Stand-in for the Alipay scan engine's MaScanCallback: told the codes found in a frame.
 */
public interface MaScanCallback {
    void onResultMa(MultiMaScanResult multiMaScanResult);
}
