/*
 * Static SDK logging entry points: one installs a log-line callback on the error reporter, the
 * other triggers a stats report no more than once per 600 seconds, tracked in a shared static
 * timestamp.
 */
package com.alipay.sdk.interior;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.sdk.core.config.SdkConfigManager;
import com.alipay.sdk.core.logging.SdkErrorReporter;
import com.alipay.sdk.core.stats.SdkStatsReporter;

public class Log {
	public static long lastReportTime = 0;

	public interface ISdkLogCallback {
		void onLogLine(String message);
	}

	public static void setupLogCallback(ISdkLogCallback callback) {
		SdkErrorReporter.setLogCallback(callback);
	}

	/**
	 * 手动触发日志上报。
	 * 距上次上报不足600秒时不上报。
	 *
	 * @param context 上下文
	 * @return 是否触发了上报
	 */
	public static boolean forcedLogReport(Context context) {
		try {
			SdkConfigManager.getInstance().init(context);
			long now = SystemClock.elapsedRealtime() / 1000;
			// Times are whole seconds of elapsed realtime, and zero means no report yet: with last
			// 1000 and now 1500, 500 < 600 returns false, while at 1600 it reports; the stamp is
			// set before reporting, so a report that throws still starts the wait.
			if (lastReportTime != 0 && now - lastReportTime < 600) {
				return false;
			}
			lastReportTime = now;

			SdkStatsReporter.report(context);
			return true;
		} catch (Exception e) {
			SdkErrorReporter.logException(e);
		}
		return false;
	}
}
