package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

/**
 * Stand-in for the Alipay scan engine's MaScanCallback: the engine callback told the codes found in
 * a frame.
 */
public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    void onResultMa(MultiMaScanResult multiMaScanResult);
}
