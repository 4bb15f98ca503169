package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.HashMap;

/**
 * Used when reason analysis is switched off: it reads nothing and names no reason.
 */
public class EmptyAnalyzer implements IntelligentAnalyzer {

    @Override
    public void preAnalysis() {
    }

    @Override
    public void analysis(StageElement element) {
    }

    @Override
    public void postAnalysis() {
    }

    @Override
    public Reasons analysisResult() {
        return new Reasons(new HashMap<String, Object>(), null);
    }
}
