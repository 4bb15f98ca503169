// Stand-in for the Phenix image library (com.taobao.phenix.compat.StatMonitor4Phenix): the image flow monitor: keeps the
// network analyzer and the sampling rate it is set up with; no statistics are reported here.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {
    private static volatile NetworkAnalyzer analyzer;
    private static volatile int sampling;

    public static void setupFlowMonitor(Context context, NetworkAnalyzer networkAnalyzer, int samplingRate) {
        analyzer = networkAnalyzer;
        sampling = samplingRate;
    }

    public static NetworkAnalyzer getNetworkAnalyzer() {
        return analyzer;
    }

    public static int getSampling() {
        return sampling;
    }
}
