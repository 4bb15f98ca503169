package com.taobao.downloader.util;

import java.net.URL;

/**
 * Statistics of the downloader.
 */
public class MonitorUtil {

    /**
     * One download: where from, how big, how it went and how long it took.
     */
    public static class DownloadStat {
        public URL url;
        public long size;
        public boolean range;
        public boolean retry;
        public boolean success;
        public String error_code;
        public String error_msg;
        public String biz;
        public double connectTime;
        public double downloadTime;
        public double downloadSpeed;
        public long traffic;
    }
}
