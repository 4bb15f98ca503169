/*
 * Watches APP_INFO elements from NetworkInfoCollector and marks the network as bad when isWeakNet
 * reads true or networkInfo reads no-net. The flag never resets, so one bad sample is enough for
 * analysisResult to report NetworkStatusError as no-net.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;
import java.util.Map;

public class NetworkStatusAnalyzer implements IntelligentAnalyzer {

    public boolean isBadNetwork = false;

    @Override
    public void analysis(StageElement element) {

        String biz = element.getBizType();
        String stage = element.getStageName();

        if ("APP_INFO".equals(biz) && "NetworkInfoCollector".equals(stage)) {

            Map<String, Object> values = element.getValues();
            if (values != null) {
                Object isWeakNet = values.get("isWeakNet");
                // Values are compared through toString, so both a Boolean true and the String true
                // match.
                if (isWeakNet != null && "true".equals(isWeakNet.toString())) {
                    isBadNetwork = true;
                }
                Object networkInfo = values.get("networkInfo");
                if (networkInfo != null && "no-net".equals(networkInfo.toString())) {
                    isBadNetwork = true;
                }
            }
        }

    }

    @Override
    public Reasons analysisResult() {
        // A weak network is also reported as no-net. The good case returns OK with null complex
        // reasons.
        if (isBadNetwork) {
            Map<String, Object> reasons = new HashMap<>();
            reasons.put("NetworkStatusError", "no-net");
            return new Reasons(reasons, reasons);
        }
        Map<String, Object> reasons = new HashMap<>();
        reasons.put("NetworkStatusError", "OK");
        return new Reasons(reasons, null);

    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
