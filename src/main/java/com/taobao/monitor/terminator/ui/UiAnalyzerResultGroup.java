/*
 * Holds analyzer results by name and renders them. getDetail and getSummary skip null results and
 * empty summaries, joining "name:detail\n" or "name:summary_" in HashMap order, which is
 * unspecified. toAppearance returns null when empty, otherwise a map from name to summary.
 */
package com.taobao.monitor.terminator.ui;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UiAnalyzerResultGroup {

	public final Map<String, UiAnalyzerResult> results;

	{
		results = new HashMap<String,UiAnalyzerResult>();
	}
	
	public void addResult(String key,UiAnalyzerResult result) {
		results.put(key, result);
	}
	
	@SuppressWarnings("Keep")
	public String getDetail() {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, UiAnalyzerResult>> entrys = results.entrySet();
		for (Map.Entry<String, UiAnalyzerResult> entry : entrys) {
			UiAnalyzerResult value = entry.getValue();
			if (value == null) {
				continue;
			}
			if (TextUtils.isEmpty(value.getSummary())) {
				continue;
			}
			// e.g. UiTextAnalyzer with summary "x" and detail "y" adds "UiTextAnalyzer:y\n", while
			// getSummary adds "UiTextAnalyzer:x_", trailing underscore kept.
			sb.append(entry.getKey()).append(":").append(value.getDetail()).append("\n");
		}
		return sb.toString();
	}
	
	@SuppressWarnings("Keep")
	public String getSummary() {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, UiAnalyzerResult>> entrys = results.entrySet();
		for (Map.Entry<String, UiAnalyzerResult> entry : entrys) {
			UiAnalyzerResult value = entry.getValue();
			if (value == null) {
				continue;
			}
			if (TextUtils.isEmpty(value.getSummary())) {
				continue;
			}
			sb.append(entry.getKey()).append(":").append(value.getSummary()).append("_");
		}
		return sb.toString();
	}
	
	@SuppressWarnings("Keep")
	public boolean hasResults() {
		// Counts every stored entry, including ones the renderers would skip.
		return results.size() > 0;
	}
	
	@SuppressWarnings("Keep")
	public Map<String,String> toAppearance() {
		if (!hasResults()) {
			return null;
		}
		Map<String,String> map = new HashMap<String,String>();
		Set<Map.Entry<String, UiAnalyzerResult>> entrys = results.entrySet();
		for (Map.Entry<String, UiAnalyzerResult> entry : entrys) {
			// Keeps empty summaries and needs non-null values, since getSummary is called on each.
			map.put(entry.getKey(),entry.getValue().getSummary());
        }
		return map;
	}
	
}
