package com.taobao.update.monitor;

/**
 * One update stage reported through UpdateStatMonitor.stat.
 */
public class UpdateAlarmData {
    public String fromVersion;
    public String toVersion;
    /** The stage, e.g. the download of the source failed. */
    public String arg;
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public String url;
    public String disk_size;
    public double elapsed_time;
}
