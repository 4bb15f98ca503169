/*
 * Routes log calls through static, process-wide sinks. Each public level method (trace, d, df, w,
 * wf, e) prefixes the tag with sLogTag and the message with a level marker. It then forwards them
 * to the logcat helpers and the pluggable LocalLogger, and errors and traces also go to the two
 * RemoteLogAdapter slots. The sinks and the sIsPrintLog switch are static fields set through the
 * setters, so configuration affects every caller in the process and should happen before logging
 * starts. Debug and warning output is dropped while sIsPrintLog is false, whereas trace and e
 * still reach the trace and remote adapters.
 */
package com.taobao.android.lstpltscansdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

    /**
     * Created lazily in getMainHandler; volatile so the double-checked lock publishes a fully
     * constructed Handler to other threads.
     */
    public static volatile Handler sMainHandler;
    /**
     * Switch checked by d, df, w, wf, toChituD, toChituE and toToast; it defaults to off.
     */
    public static boolean sIsPrintLog = false;
    public static LocalLogger sLocalLog;
    /**
     * Prepended to every tag, so with the default, d("X", ...) logs under "PLTScan.X".
     */
    public static String sLogTag = "PLTScan.";

    /**
     * Null means error messages are not forwarded remotely.
     */
    public static RemoteLogAdapter sRemoteLogAdapter;
    /**
     * Receives both trace() output and every e() call; null disables it.
     */
    public static RemoteLogAdapter sTraceLogAdapter;

    public interface LocalLogger {
        void i(String tag, String msg);
        void w(String tag, String msg);
        void e(String tag, String msg);
    }

    public interface RemoteLogAdapter {
        void log(String tag, String msg);
        void log(String tag, String msg, Throwable error);
    }

    /**
     * The outer check skips the lock once the handler exists; the inner check stops two racing
     * threads from both creating a Handler.
     */
    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized(LogUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    public static void setLocalLog(LocalLogger log) {
        sLocalLog = log;
    }

    public static void setLogSwitcher(boolean isPrintLog) {
        sIsPrintLog = isPrintLog;
    }

    /**
     * A null or empty tag falls back to a placeholder prefix rather than leaving tags unprefixed.
     */
    public static void setLogTag(String tag) {
        sLogTag = tag;
        if (TextUtils.isEmpty(sLogTag)) {
            sLogTag = "SET_YOUR_TAG_IN_CONFIG.";
        }
    }

    /**
     * Not gated by sIsPrintLog, unlike d and w, so trace text reaches the trace adapter even with
     * logging off.
     */
    public static void trace(String tag, String msg) {
        tag = sLogTag + tag;
        msg = "[trace] " + msg;
        toLogcatW(tag, msg, null);
        toTrace(tag, msg, null);
    }

    public static void d(String tag, String msg) {
        if (!sIsPrintLog) {
            return;
        }
        tag = sLogTag + tag;
        msg = "[debug] " + msg;
        toLogcatI(tag, msg, null);
        toChituD(tag, msg);
    }

    public static void df(String tag, String msgFormat, Object... args) {
        if (!sIsPrintLog) {
            return;
        }
        // Formatting runs only after the switch check, so disabled calls skip String.format; a
        // format string whose specifiers don't match args throws from here.
        String out = String.format(msgFormat, args);
        tag = sLogTag + tag;
        out = "[debug] " + out;
        toLogcatI(tag, out, null);
        toChituD(tag, out);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * Warnings go to the local logger's error channel through toChituE, the same as w.
     */
    public static void wf(String tag, String msgFormat, Object... args) {
        if (!sIsPrintLog) {
            return;
        }
        String out = String.format(msgFormat, args);
        tag = sLogTag + tag;
        out = "[warning] " + out;
        toLogcatW(tag, out, null);
        toChituE(tag, out);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (!sIsPrintLog) {
            return;
        }
        tag = sLogTag + tag;
        msg = "[warning] " + msg;
        toLogcatW(tag, msg, throwable);
        toChituE(tag, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null, true);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable, true);
    }

    /**
     * With no exception, returns append unchanged (possibly null); otherwise returns append, a
     * colon, then the full stack trace, e.g. "ctx:java.lang.IllegalStateException: msg" followed
     * by the frame lines.
     */
    public static String exceptionToMsg(Throwable ex, @Nullable String append) {
        if (ex == null) {
            return append;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (append != null) {
            pw.append(append);
        }
        pw.append(":");
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Remote and trace delivery happen whatever sIsPrintLog is; the toast needs both showToast and
     * the switch.
     */
    public static void e(String tag, String msg, Throwable throwable, boolean showToast) {
        // the local logger receives the tag without the global prefix
        String rawTag = tag;
        tag = sLogTag + tag;
        msg = "[error] " + msg;
        toLogcatE(tag, msg, throwable);
        toChituE(rawTag, msg);
        toRemoteE(tag, msg, throwable);
        toTrace(tag, msg, throwable);
        if (showToast) {
            toToast(tag, msg);
        }
    }

    /**
     * Reads the field once into a local so a concurrent setTraceLogAdapter(null) can't intervene
     * between check and call; adapter exceptions are caught and printed so logging never throws
     * into the caller.
     */
    public static void toTrace(String tag, String msg, Throwable throwable) {
        RemoteLogAdapter logger = sTraceLogAdapter;
        if (logger == null) {
            return;
        }
        try {
            if (throwable == null) {
                logger.log(tag, msg);
            } else {
                logger.log(tag, msg, throwable);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Same snapshot-and-catch pattern as toTrace, using the three-argument overload only when a
     * throwable exists.
     */
    public static void toRemoteE(String tag, String msg, Throwable throwable) {
        RemoteLogAdapter logAdapter = sRemoteLogAdapter;
        if (logAdapter == null) {
            return;
        }
        try {
            if (throwable != null) {
                logAdapter.log(tag, msg, throwable);
            }
            else {
                logAdapter.log(tag, msg);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Checks sIsPrintLog itself, so direct callers are gated too; debug text goes to the local
     * logger's info level.
     */
    public static void toChituD(String tag, String msg) {
        if (!sIsPrintLog) {
            return;
        }
        LocalLogger logger = sLocalLog;
        if (logger == null) {
            return;
        }
        logger.i(tag, msg);
    }

    public static void toChituE(String tag, String msg) {
        if (!sIsPrintLog) {
            return;
        }
        LocalLogger logger = sLocalLog;
        if (logger == null) {
            return;
        }
        logger.e(tag, msg);

    }

    public static void toLogcatE(String tag, String msg, Throwable throwable) {

    }

    public static void toLogcatW(String tag, String msg, Throwable throwable) {

    }

    public static void toLogcatI(String tag, String msg, Throwable throwable) {
        if (sIsPrintLog) {
        }
    }

    /**
     * Joins tag and message with two spaces before handing them to toast.
     */
    public static void toToast(String tag, String msg) {
        if (sIsPrintLog) {
            toast(tag + "  " + msg);
        }
    }

    public static void toast(String content) {
    }

    public static void setRemoteLogAdapter(RemoteLogAdapter adapter) {
        sRemoteLogAdapter = adapter;
    }

    public static void setTraceLogAdapter(RemoteLogAdapter adapter) {
        sTraceLogAdapter = adapter;
    }

    public static boolean getLogStatus() {
        return sIsPrintLog;
    }

}
