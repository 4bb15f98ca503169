/*
 * Forwards debug and error log lines to TBLiveQAManager's tlogMonitor with a fixed level code.
 * Output is gated by the global isPrintLog switch that setLogSwitcher flips, and lines with a null
 * tag or message are dropped.
 */
package com.taobao.taolive.qa.millionbaby.utils;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;

public class TaoLog {

	/**
	 * Static and shared across the whole process; defaults to on.
	 */
	public static boolean isPrintLog = true;

	public static void Logv(String classTag, String log) { // 暂不使用
		if (null != classTag && null != log && isPrintLog) {

		}
	}

	public static void Logw(String classTag, String log) { // 暂不使用
		if (null != classTag && null != log && isPrintLog) {

		}
	}

	public static void Logi(String classTag, String log) { // 暂不使用
		if (null != classTag && null != log && isPrintLog) {

		}
	}

	public static void Logd(String classTag, String log) {
		if (null != classTag && null != log && isPrintLog) {
			TBLiveQAManager.getInstance().tlogMonitor(classTag, 3, log);
		}
	}

	public static void Loge(String classTag, String log) {
		if (null != classTag && null != log && isPrintLog) {
			TBLiveQAManager.getInstance().tlogMonitor(classTag, 6, log);
		}
	}

	public static boolean getLogStatus() {
		return isPrintLog;
	}

	public static void setLogSwitcher(boolean switcher) {
		isPrintLog = switcher;
	}
}
