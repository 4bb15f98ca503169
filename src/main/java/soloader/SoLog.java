/*
 * Routes loader messages to TLog under the "SoLoader" tag. Errors and exception stack traces go to
 * the error level, info goes to the debug level, and verbose calls are dropped.
 */
package soloader;

import com.taobao.tao.log.TLog;

public class SoLog {

    public static void logError(String msg) {
        logErrorTagged("SoLoader", msg);
    }

    public static void logDebug(String tag, String msg) {
        if (SoLoaderManager.getInstance().isDebuggable()) {
            TLog.logd(tag, msg);
        }
        else {
            TLog.logd(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        logDebug("SoLoader", msg);
    }

    public static void logVerbose(String msg) {
        // Verbose output is disabled
    }

    public static void logErrorTagged(String tag, String msg) {
        TLog.loge(tag, msg);
    }

    /**
     * Converts the whole trace to text first, so it becomes a single error entry.
     */
    public static void logException(Throwable t) {
        logError(SoUtils.stackTraceToString(t));
    }
}
