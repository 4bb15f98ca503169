/*
 * Fans each lifecycle call out to a list of analyzers and merges their results. The constructor
 * registers seven default analyzers, and addIntelligentAnalyzer appends more. analysis,
 * preAnalysis and postAnalysis forward to every analyzer in list order. analysisResult gathers
 * each analyzer's simple and complex maps into two combined maps.
 */
package com.taobao.monitor.terminator.analysis;

import com.taobao.monitor.terminator.impl.Reasons;
import com.taobao.monitor.terminator.impl.StageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelligentAnalyzerGroup implements IntelligentAnalyzer {

    public final List<IntelligentAnalyzer> analyses = new ArrayList<>(8);

    public IntelligentAnalyzerGroup() {
        analyses.add(new NetworkTimeoutAnalyzer());
        analyses.add(new BizErrorAnalyzer());
        analyses.add(new MainThreadBlockedAnalyzer());
        analyses.add(new NetworkStatusAnalyzer());
        analyses.add(new AsyncTaskAnalyzer());
        analyses.add(new ImageAnalyzer());
        analyses.add(new FragmentAnalyzer());
    }

    public void addIntelligentAnalyzer(IntelligentAnalyzer analyzer) {
        analyses.add(analyzer);
    }

    @Override
    public void analysis(StageElement element) {
        for (IntelligentAnalyzer analyzer : analyses) {
            analyzer.analysis(element);
        }
    }

    @Override
    public Reasons analysisResult() {
        // Maps are merged with putAll in list order, so when two analyzers use the same key the
        // later one wins. Null results and null halves are skipped, and both returned maps are
        // never null.
        Map<String, Object> simpleReasons = new HashMap<>();
        Map<String, Object> complexReasons = new HashMap<>();
        for (IntelligentAnalyzer analyzer : analyses) {
            Reasons result = analyzer.analysisResult();
            if (result != null) {
                if (result.getSimpleReasons() != null) {
                    simpleReasons.putAll(result.getSimpleReasons());
                }
                if (result.getComplexReasons() != null) {
                    complexReasons.putAll(result.getComplexReasons());
                }
            }
        }
        return new Reasons(simpleReasons, complexReasons);
    }

    @Override
    public void postAnalysis() {
        for (IntelligentAnalyzer analyzer : analyses) {
            analyzer.postAnalysis();
        }
    }

    @Override
    public void preAnalysis() {
        for (IntelligentAnalyzer analyzer : analyses) {
            analyzer.preAnalysis();
        }
    }
}
