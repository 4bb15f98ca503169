package com.tmall.android.dai.model;

/**
 * What makes a registered model run: another model's run, a UT event or a timer.
 */
public enum DAIModelTriggerType {
    After,
    Ut,
    Timing
}
