package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Names a full AsyncTask pool as a reason: every thread of the pool busy and tasks waiting, as
 * the AsyncTaskCollector found it.
 */
public class AsyncTaskAnalyzer implements IntelligentAnalyzer {

    public boolean isBlocked = false;

    @Override
    public void preAnalysis() {
    }

    @Override
    public void analysis(StageElement element) {
        if ("APP_INFO".equals(element.getBizType()) && "AsyncTaskCollector".equals(element.getStageName())) {
            Map<String, Object> values = element.getValues();
            if (values == null) {
                return;
            }
            int active = toInt(values.get("activeCount"));
            int max = toInt(values.get("maximumPoolSize"));
            int queued = toInt(values.get("queueSize"));
            if (max > 0 && active >= max && queued > 0) {
                isBlocked = true;
            }
        }
    }

    private static int toInt(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    @Override
    public void postAnalysis() {
    }

    @Override
    public Reasons analysisResult() {
        Map<String, Object> reasons = new HashMap<>();
        reasons.put("AsyncTaskBlocked", isBlocked ? "true" : "false");
        return new Reasons(reasons, isBlocked ? reasons : null);
    }
}
