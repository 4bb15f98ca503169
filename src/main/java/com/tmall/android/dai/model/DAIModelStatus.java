package com.tmall.android.dai.model;

import java.util.Map;

/**
 * Outcome and timings (microseconds) of a model's last run.
 */
public class DAIModelStatus {
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public long scheduleTime;
    public long prepareTime;
    public long executeTime;
    public long postProcessTime;
    public long totalRunTime;
    public Map input;
    public Map output;
    public String vmErrorMsg;
    public String lastRunTime;
}
