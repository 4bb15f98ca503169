package com.taobao.monitor.terminator.ui;

/**
 * A page check: looks at each view and then reports a finding, or null when the page looked fine.
 */
public interface UiAnalyzer extends UiAnalysis, UiResult<UiAnalyzerResult> {
}
