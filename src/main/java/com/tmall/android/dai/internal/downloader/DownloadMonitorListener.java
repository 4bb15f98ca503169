/*
 * Extends the logging listener so that each failed or finished download also sends one analytics
 * record. The record is tagged with the resource type, name and extra argument given at
 * construction. Elapsed time is measured from construction, so the reported cost counts from when
 * the listener was created, not from when the download started.
 */
package com.tmall.android.dai.internal.downloader;

import com.tmall.android.dai.internal.util.Analytics;

import java.util.HashMap;
import java.util.Map;

public class DownloadMonitorListener extends BaseDownloadListener {

    public String type = null;
    public String name = null;
    public String extendArg1 = null;
    public long start = 0;
    public DownloadMonitorListener(String type, String name, String extendArg1) {
        this.type = type;
        this.name = name;
        this.extendArg1 = extendArg1;
        this.start = System.currentTimeMillis();

    }

    /**
     * A success gets an empty error code and counts of 0.0 failed and 1.0 succeeded, stored as
     * doubles; a failure gets the reverse. errorMsg is accepted but not put into the record.
     */
    private void monitor(String url, int errorCode, String errorMsg, boolean isSuccess) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("resource_type", this.type);
        data.put("resource_name", this.name);
        data.put("resource_url", url);
        data.put("extend_arg1", extendArg1);

        if (!isSuccess) {
            data.put("error_code", "" + errorCode);
            data.put("failed_count", 1.0);
            data.put("succeeded_count", 0.0);
        } else {
            data.put("error_code", "");
            data.put("failed_count", 0.0);
            data.put("succeeded_count", 1.0);
        }
        long now = System.currentTimeMillis();
        // Elapsed milliseconds as a double: a listener built at 1000 that finishes at 3500 reports
        // 2500.0. Each later callback also reports the time since construction.
        data.put("time_cost", 1.0*(now-start));
        Analytics.downloadMonitor(data);
    }
    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        super.onDownloadError(url, errorCode, errorMsg);
        monitor(url, errorCode, errorMsg, false);
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        super.onDownloadFinish(url, filePath);
        monitor(url, 0, "", true);
    }
}
