/*
 * Routes SDK log calls to a local path (the toLogcat methods) and to an optional RemoteLogAdapter
 * installed by the host, all under one static on/off switch. Each public level method checks the
 * switch, prefixes the tag with sLogTag and the message with a level marker, then calls the local
 * and the remote method for that level. The remote path also prefixes the tag with the current DAG
 * name when one is set. For errors it appends a stack trace.
 */
package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;

public class JarvisLog {

    // 日志默认 tag
    public static String sLogTag = "JarvisWE.";
    /**
     * Null by default, and while it is null every toRemote method returns at once.
     */
    public static RemoteLogAdapter sRemoteLogAdapter;
    /**
     * Only the remote path uses this. An empty name adds no prefix; otherwise the tag becomes
     * "[name] " + tag.
     */
    public static String sRunDagName = "";

    // SDK日志开关
    public static boolean sIsPrintLog = true;

    public static void setRunDagName(String runDagName) {
        JarvisLog.sRunDagName = runDagName;
    }

    public static void setLogSwitcher(boolean enable) {
        sIsPrintLog = enable;
    }

    public static boolean getLogStatus() {
        return sIsPrintLog;
    }

    public static void setRemoteLogAdapter(RemoteLogAdapter remoteAdapter) {
        JarvisLog.sRemoteLogAdapter = remoteAdapter;
    }

    public interface RemoteLogAdapter {

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);
    }

    public static void w(String tag, String msg) {
        if (!getLogStatus()) {
            return;
        }
        tag = sLogTag + tag;
        msg = "[warning] " + msg;
        toLogcatW(tag, msg, null);
        toRemoteW(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        if (!getLogStatus()) {
            return;
        }
        tag = sLogTag + tag;
        msg = "[error] " + msg;
        toLogcatE(tag, msg, t);
        toRemoteE(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        if (!getLogStatus()) {
            return;
        }
        tag = sLogTag + tag;
        msg = "[debug] " + msg;
        toLogcatD(tag, msg, null);
        toRemoteD(tag, msg);
    }

    /**
     * String.format runs before anything is logged, so a format that does not fit its args is
     * caught and only its stack trace is printed. For example, inf("Load", "%d ms", 12) gives tag
     * "JarvisWE.Load" and message "[info] 12 ms".
     */
    public static void inf(String tag, String format, Object... args) {
        if (!getLogStatus()) {
            return;
        }
        try {
            String info = String.format(format, args);
            tag = sLogTag + tag;
            info = "[info] " + info;
            toLogcatI(tag, info, null);
            toRemoteI(tag, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void df(String tag, String format, Object... args) {
        if (!getLogStatus()) {
            return;
        }
        try {
            String info = String.format(format, args);
            tag = sLogTag + tag;
            info = "[debug] " + info;
            toLogcatD(tag, info, null);
            toRemoteD(tag, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send a ERROR log message *
     */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * Log WARN
     */
    public static void toLogcatW(String tag, String msg, Throwable t) {
        if (!getLogStatus()) {
            return;
        }
        // Recurses on the text after the first 1000 characters until the remainder is 1000
        // characters or fewer. All four toLogcat methods split the same way.
        if (msg.length() > 1000) {
            String s = msg.substring(0, 1000);
            toLogcatW(tag, msg.substring(1000), t);
        }
    }

    /**
     * Log ERROR
     */
    public static void toLogcatE(String tag, String msg, Throwable t) {
        if (!getLogStatus()) {
            return;
        }
        if (msg.length() > 1000) {
            String s = msg.substring(0, 1000);
            toLogcatE(tag, msg.substring(1000), t);
        }
    }

    /**
     * Log INFO
     */
    public static void toLogcatI(String tag, String msg, Throwable t) {
        if (!getLogStatus()) {
            return;
        }
        if (msg.length() > 1000) {
            String s = msg.substring(0, 1000);
            toLogcatI(tag, msg.substring(1000), t);
        }
    }

    /**
     * Log DEBUG
     */
    public static void toLogcatD(String tag, String msg, Throwable t) {
        if (!getLogStatus()) {
            return;
        }
        if (msg.length() > 1000) {
            String s = msg.substring(0, 1000);
            toLogcatD(tag, msg.substring(1000), t);
        }

    }

    //远程日志
    public static void toRemoteW(String tag, String msg) {
        if (sRemoteLogAdapter == null) {
            return;
        }
        try {
            tag = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            sRemoteLogAdapter.logW(tag, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void toRemoteE(String tag, String msg, Throwable t) {
        if (sRemoteLogAdapter == null) {
            return;
        }
        try {
            tag = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            if (t == null) {
                sRemoteLogAdapter.logE(tag, msg);
            } else {
                // The remote line reads msg, a newline, the throwable's own message, a colon, then
                // the stack trace.
                sRemoteLogAdapter.logE(tag, msg + "\n" + exceptionToMsg(t, t.getMessage()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void toRemoteI(String tag, String msg) {
        if (sRemoteLogAdapter == null) {
            return;
        }
        try {
            tag = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            sRemoteLogAdapter.logI(tag, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void toRemoteD(String tag, String msg) {
        if (sRemoteLogAdapter == null) {
            return;
        }
        try {
            tag = (TextUtils.isEmpty(sRunDagName) ? "" : "[" + sRunDagName + "] ") + tag;
            sRemoteLogAdapter.logD(tag, msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns errMsg unchanged, possibly null, when e is null. Otherwise it returns errMsg
     * (skipped when null), a colon, then the full printed stack trace.
     */
    public static String exceptionToMsg(Throwable e, @Nullable String errMsg) {
        if (e == null) {
            return errMsg;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (errMsg != null) {
            pw.append(errMsg);
        }
        pw.append(":");
        e.printStackTrace(pw);
        return sw.toString();
    }
}
