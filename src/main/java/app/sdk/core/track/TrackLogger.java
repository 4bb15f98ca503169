/*
 * Writes leveled log lines as TrackRecords and hands them to TrackManager.saveLog, which routes
 * them to the db uploader. Each level method calls write with the caller's class name, method name
 * and line number in the event, page and error-code slots, the level letter as the source
 * argument, and the current process and thread ids. isDebuggable reads the context that
 * TrackManager.configure puts into DeviceInfo.
 */
package app.sdk.core.track;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import app.device2.AppInfo2;
import app.device2.DeviceInfo;
import app.track2.TrackRecord;

/**
 * @Description 日志模块
 */
public class TrackLogger {

    /**
     * e 日志
     */
    public static void error(String className, String methodName, int lineNum, String message) {
        // Every level passes sample true, cost 0 and three null args; only the letter after them
        // differs (e, d, w, i or v).
        write(className, methodName, lineNum, true, 0, null, null, null
                , "e", String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), message);
        if (isDebuggable()) {
            String tag = className + "." + methodName + "." + lineNum;
        }
    }

    /**
     * d 日志
     */
    public static void debug(String className, String methodName, int lineNum, String message) {
        write(className, methodName, lineNum, true, 0, null, null, null
                , "d", String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), message);
        if (isDebuggable()) {
            String tag = className + "." + methodName + "." + lineNum;
        }
    }

    /**
     * w 日志
     */
    public static void warn(String className, String methodName, int lineNum, String message) {
        write(className, methodName, lineNum, true, 0, null, null, null
                , "w", String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), message);
        if (isDebuggable()) {
            String tag = className + "." + methodName + "." + lineNum;
        }
    }

    /**
     * i 日志
     */
    public static void info(String className, String methodName, int lineNum, String message) {
        write(className, methodName, lineNum, true, 0, null, null, null
                , "i", String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), message);
        if (isDebuggable()) {
            String tag = className + "." + methodName + "." + lineNum;
        }
    }

    /**
     * v 日志
     */
    public static void verbose(String className, String methodName, int lineNum, String message) {
        write(className, methodName, lineNum, true, 0, null, null, null
                , "v", String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), message);
        if (isDebuggable()) {
            String tag = className + "." + methodName + "." + lineNum;
        }
    }

    /**
     * Returns false until DeviceInfo holds a context, which TrackManager.configure sets on its
     * background thread. After that it follows the FLAG_DEBUGGABLE bit of the app's
     * ApplicationInfo.
     */
    public static boolean isDebuggable() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT) {
            if (DeviceInfo.getInstance().getContext() != null
                    && DeviceInfo.getInstance().getContext().getApplicationInfo() != null
                    && (DeviceInfo.getInstance().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The record takes the fixed string "log" followed by the level letter, pid and tid, with the
     * message varargs last. It is kept only if TrackManager is initialized, its db strategy is
     * enabled, and the tag passes the blacklist and sampling.
     */
    public static void write(String event, String page, int errorCode, boolean sample, int costTime, String arg1, String arg2, String arg3, String source, String pid, String tid, String... logMsg) {
        TrackRecord record = new TrackRecord(System.currentTimeMillis(), event, page,
                String.valueOf(errorCode), arg1, arg2, sample ? "T" : "F", String.valueOf(costTime), AppInfo2.getInstance().getImei(), AppInfo2.getInstance().getAppKey(), arg3, "log", source, pid, tid, logMsg);
        TrackManager.getInstance().saveLog(record);
    }
}
