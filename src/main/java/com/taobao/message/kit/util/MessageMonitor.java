package com.taobao.message.kit.util;

/**
 * Records how loading a page of messages went.
 */
public class MessageMonitor {

    public static final String TAG = "MessageMonitor";

    public static void commitMessageLoadStat(String dataSource, String entityType, long time, long firstOnDataTime, int pageSize) {
        MessageLog.e(TAG, "load " + dataSource + "|" + entityType + " in " + time + "ms (first data " + firstOnDataTime
                + "ms), page " + pageSize);
    }
}
