package com.alipay.sdk.core.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Alipay SDK's SdkStatsReporter: there is no log server, so a report is kept in
 * memory (the time it was asked for) instead of being uploaded.
 */
public class SdkStatsReporter {

    private static final List<Long> reports = new ArrayList<>();

    public static synchronized void report(Context context) {
        reports.add(System.currentTimeMillis());
    }

    public static synchronized List<Long> reports() {
        return new ArrayList<>(reports);
    }

    public static synchronized void clear() {
        reports.clear();
    }
}
