package com.alipay.mobile.rapidsurvey.behavior;

/**
 * A source of behaviour events (Activity lifecycle, spm, auto clicks) that feeds the engine while
 * started.
 */
public interface IBehaviorMonitor {
    void start();

    void stop();
}
