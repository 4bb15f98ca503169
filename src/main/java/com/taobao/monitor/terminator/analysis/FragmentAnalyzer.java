/*
 * Keeps the values of the latest APP_INFO SYSTEM element from the FragmentInfoCollector stage and
 * returns them as simple reasons. Returns null when no such element was seen.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.Map;

public class FragmentAnalyzer implements IntelligentAnalyzer {

    public Map<String,Object> error;

    @Override
    public void analysis(StageElement element) {

        if ("APP_INFO".equals(element.getBizType()) && "SYSTEM".equals(element.getStageType()) && "FragmentInfoCollector".equals(element.getStageName())) {
            // A later matching element replaces the earlier values rather than merging with them.
            error = element.getValues();
        }

    }

    @Override
    public Reasons analysisResult() {
        if(this.error != null) {
            return new Reasons(this.error, null);
        }
        return null;
    }

    @Override
    public void preAnalysis() {

    }

    @Override
    public void postAnalysis() {

    }

}
