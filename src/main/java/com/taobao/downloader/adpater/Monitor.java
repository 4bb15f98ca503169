package com.taobao.downloader.adpater;

import com.taobao.downloader.util.MonitorUtil;

/**
 * Told of the downloader's counts, successes, failures and per-download statistics.
 */
public interface Monitor {

    void monitorCount(String module, String point, String type, int count);

    void monitorFail(String module, String point, String args, String errorCode, String errorMsg);

    void monitorSuccess(String module, String point, String type);

    void stat(MonitorUtil.DownloadStat stat, String biz);
}
