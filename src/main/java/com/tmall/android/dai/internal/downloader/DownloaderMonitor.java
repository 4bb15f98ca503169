/*
 * Receives the downloader library's monitoring callbacks; Downloader installs it as
 * Configuration.monitor. Each callback is logged. Failures, successes and per-download statistics
 * are forwarded to Analytics, while counts are only logged. Statistics are reported as dimensions,
 * including a coarse size bucket, together with measures.
 */
package com.tmall.android.dai.internal.downloader;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.util.MonitorUtil;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;

public class DownloaderMonitor implements Monitor {

    public static final String TAG = "DownloaderMonitor";

    /**
     * Buckets a byte size for reporting. 5000 gives "1k<n<10k" and 600000 gives "500k<n<1M".
     * Anything from 1048576 up becomes whole megabytes rounded down, so 3500000 gives "3M". A
     * negative size falls into "<1k".
     */
    private String getSizeRange(long size) {
        if (0 == size) {
            return "0";
        } else if (size < 1024) {
            return "<1k";
        } else if ( size < (10 * 1024)) {
            return "1k<n<10k";
        } else if (size < (100 * 1024)) {
            return "10k<n<100k";
        } else if (size < (500 * 1024)) {
            return "100k<n<500k";
        } else if (size < (1024 * 1024)) {
            return "500k<n<1M";
        }  else {
            long maxW = size / (1024 * 1024);
            return maxW + "M";
        }
    }

    @Override
    public void monitorCount(String module, String pagename, String type, int count) {
        LogUtil.logI(TAG,  "monitorCount, module=" + module + ", point=" + pagename +
                ",args=" + type + ",value=" + count);
    }

    @Override
    public void monitorFail(String module, String point, String args, String errorCode, String errorMsg) {
        LogUtil.logI(TAG, "monitorFail, module=" + module + ", point=" + point +", args=" + args +
                ", errorCode=" + errorCode + ", errorMsg=" + errorMsg );
        // Reported under fixed names whatever the module or point is; only the error code and
        // message vary.
        Analytics.commitFail("Download", "download",
                errorCode, errorMsg, true);
    }

    @Override
    public void monitorSuccess(String module, String pointName, String type) {
        LogUtil.logI(TAG, "monitorSuccess, module=" + module + ", point=" + pointName + ", args=" + type);
        Analytics.commitSuccess("Download", "download");
    }

    @Override
    public void stat(MonitorUtil.DownloadStat stat, String biz) {
        LogUtil.logI(TAG, "stat, stat=" + stat);
        // Analytics.registerDownloadStat is called before every commit, on each stat callback.
        Analytics.registerDownloadStat();
        DimensionValueSet dimensionValueSet = DimensionValueSet.create()
                .setValue("host", stat.url.getHost())
                .setValue("https", "https".equals(stat.url.getProtocol()) ? "true" : "false")
                .setValue("size", getSizeRange(stat.size))
                .setValue("net", String.valueOf(Configuration.networkType))
                .setValue("url", stat.url.toString())
                .setValue("range", stat.range ? "true" : "false")
                .setValue("retry", stat.retry ? "true" : "false")
                .setValue("success", stat.success ? "true" : "false")
                .setValue("error_code", stat.error_code)
                .setValue("error_msg", stat.error_msg)
                .setValue("biz", stat.biz);

        // Traffic is divided by 1024*1024 before reporting, so 2097152 becomes 2.0.
        MeasureValueSet measureValueSet = MeasureValueSet.create()
                .setValue("connectTime", stat.connectTime)
                .setValue("downloadTime", stat.downloadTime)
                .setValue("speed", stat.downloadSpeed)
                .setValue("traffic", stat.traffic / (1024.0 * 1024.0));
        Analytics.commitStat("DownloadStat", dimensionValueSet, measureValueSet);
    }
}
