package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

/**
 * Reads the elements of a finished page record one by one and then names the likely reasons the
 * page stayed white.
 */
public interface IntelligentAnalyzer {

    void preAnalysis();

    void analysis(StageElement element);

    void postAnalysis();

    Reasons analysisResult();
}
