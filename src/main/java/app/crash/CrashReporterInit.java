/*
 * Switches on crash reporting at startup. It reads the app key, channel, TTID and debug flag from
 * the application context and app config, then builds a ReporterConfigure that collects system,
 * radio and events logs, catches ANRs and deduplicates errors. Finally it enables the
 * MotuCrashReporter singleton with those values.
 */
package app.crash;

import android.content.Context;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;

import app.cache.ProxyRegistry;
import app.common.services.info.AppInfo2;

public class CrashReporterInit {
	public static void init() {
		Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
		final String appKey = AliAppConfig.get().getAppKey();
		final String appVersion = AppInfo2.getChannel(context);
		final String ttid = AliAppConfig.get().getTTID(context);

		boolean isDebug = AppInfo2.isDebug(context);

		ReporterConfigure configure = new ReporterConfigure();

		configure.setEnableDebug(isDebug);// 设置Debug模式

		configure.setEnableDumpSysLog(true);// 开启系统日志采集

		configure.setEnableDumpRadioLog(true);// 开启Radio日志采集

		configure.setEnableDumpEventsLog(true);// 开启Events日志采集

		configure.setEnableCatchANRException(true);// 开启ANR异常捕获

		configure.setEnableANRMainThreadOnly(true);// 对于ANR分析，只收集主线程

		configure.setEnableDumpAllThread(true);// 对于ANR分析，采集系统所有线程的信息
		configure.enableDeduplication = true; // 开启错误去重开关

		MotuCrashReporter reporter = MotuCrashReporter.getInstance();
		// The first identifier is the app key with "@android" appended, and the configure object
		// built above is passed last; the channel value goes in the slot held by appVersion.
		reporter.enable(context, appKey + "@android", appKey, appVersion, ttid, null, configure);
	}
}
