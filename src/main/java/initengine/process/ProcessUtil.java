/*
 * Works out the current process name and whether it is the app's main process. It reads
 * /proc/<pid>/cmdline first, then falls back to the activity manager's running-process list. The
 * first non-empty result is cached in a static field and reused by later calls.
 */
package initengine.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import initengine.log.EngineLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ProcessUtil {
	/**
	 * Cache shared by all callers. Once it holds a non-empty value, it is never refreshed.
	 */
	public static String processName;

	public static boolean isMainProcess(Context context) {
		if (context == null) {
			// With no context, or when no name can be found, the process is treated as the main
			// process.
			return true;
		}

		String currentProcessName = getProcessName(context);
		if (currentProcessName != null) {
            // The main process's name is the same as the package name; other processes carry a
            // suffix, as declared in the manifest.
            return context.getPackageName().equals(currentProcessName);
		}
		return true;
	}

	/**
	 * 获取当前的运行进程名
	 */
	public static String getRunningProcessName(Context context) {
		if (context == null) {
			return null;
		}

		final int pid = android.os.Process.myPid();
		final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}

		final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return null;
		}

		for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
			// Matches this process by pid; a null entry is skipped.
			if (procInfo != null && procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * 获取本进程名
	 */
	public static String getProcessName(Context context) {
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}

        try {
            // The cmdline read is tried first because it needs no context and no system service.
            processName = readProcessNameFromCmdline();
        } catch (Exception e) {
            e.printStackTrace();
        }

		// An empty cmdline result also falls through to the activity-manager lookup.
		if (TextUtils.isEmpty(processName) && context != null) {
			processName = getRunningProcessName(context);
		}
		return processName;
	}

	/**
	 * 从cmdline文件获取
	 */
	public static String readProcessNameFromCmdline() {
		String myPid = String.valueOf(android.os.Process.myPid());

		final String cmdlineName = "/proc/" + myPid + "/cmdline";

		FileInputStream in = null;
		try {
			// Only one read of at most 1024 bytes is made, so a longer cmdline comes back cut
			// short.
			byte[] buffer = new byte[1024];
			in = new FileInputStream(cmdlineName);
			int len = in.read(buffer);
			if (len > 0) {
				// trim drops the trailing NUL padding that cmdline ends with, since trim strips
				// characters at or below a space.
				String procCmdName = new String(buffer, 0, len).trim();
				return procCmdName;
			} else {
				return null;
			}

		} catch (Exception e) {
			EngineLog.errorLog("ProcessUtil getCurrentProcessNameFromProcCmdLine: %s", Log.getStackTraceString(e));
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
