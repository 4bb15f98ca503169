// Stand-in for the Phenix image library (com.taobao.phenix.compat.StatMonitor4Phenix): the image flow monitor;
// no statistics are reported here, so the analyzer and sampling rate it is set up with go unused.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {
    public static void setupFlowMonitor(Context context, NetworkAnalyzer networkAnalyzer, int samplingRate) {
    }
}
