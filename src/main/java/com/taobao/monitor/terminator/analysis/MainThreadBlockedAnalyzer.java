/*
 * Sets a sticky flag once any H5 element from the MainThread_Block stage is seen. It reports the
 * flag under MainThreadBlocked as the string true or false.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;
import java.util.Map;

public class MainThreadBlockedAnalyzer implements IntelligentAnalyzer {

    public boolean isMainThreadBlocked = false;

    @Override
    public void analysis(StageElement element) {
        String biz = element.getBizType();
        String stage = element.getStageName();

        if ("H5".equals(biz) && "MainThread_Block".equals(stage)) {
            isMainThreadBlocked = true;
        }
    }

    @Override
    public Reasons analysisResult() {
        // A blocked result fills both simple and complex reasons with the same map, while an
        // unblocked one fills only the simple view.
        if (isMainThreadBlocked) {
            Map<String, Object> reasons = new HashMap<>();
            reasons.put("MainThreadBlocked", "true");
            return new Reasons(reasons,reasons);
        }
        Map<String, Object> reasons = new HashMap<>();
        reasons.put("MainThreadBlocked", "false");
        return new Reasons(reasons,null);
    }

    @Override
    public void postAnalysis() {

    }

    @Override
    public void preAnalysis() {

    }

}
