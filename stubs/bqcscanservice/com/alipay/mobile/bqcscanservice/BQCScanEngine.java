package com.alipay.mobile.bqcscanservice;

/**
 * Stand-in for the Alipay scan service's BQCScanEngine: a recognition engine fed with preview
 * frames; EngineCallback is what an engine reports its results to.
 */
public abstract class BQCScanEngine {

    public interface EngineCallback {
    }
}
