/*
 * One analyzer's finding as fixed summary and detail text, plus a critical flag that can be set
 * afterwards; an empty summary is treated elsewhere as no finding.
 */
package com.taobao.monitor.terminator.ui;

public class UiAnalyzerResult {

	public final String summary;
	public final String detail;
	public boolean isCritical;

	public UiAnalyzerResult(String summary,String detail) {
		super();
		this.summary = summary;
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isCritical() {
		return isCritical;
	}

	public void setCritical(boolean isCritical) {
		this.isCritical = isCritical;
	}
	
}
