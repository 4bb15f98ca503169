/*
 * Routes SDK log messages to a registered listener and to TLog, and when realtime debugging is on
 * also uploads them to a backend. reportLog formats each message, queues it, and starts at most
 * one background drain task guarded by isHandleRunning. handleDataQueue batches consecutive
 * entries of the same type and source, and sendLog uploads each batch through DataSender. Realtime
 * upload depends on both realtimeDebugEnabled and a non-empty sessionId, which enableRealtimeDebug
 * and disableRealtimeDebug set and clear together. All state is static and shared by every caller
 * thread.
 */
package com.tmall.android.dai.internal.util;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tlog.adapter.AdapterForTLog;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.config.RealtimeDebugConfig;
import com.tmall.android.dai.internal.datachannel.DataSender;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 日志输出模块
 */
public final class LogUtil {
    public static final String LOG_MODULE = "DAI-java";
    public static final String TAG = "LogUtil";

    /**
     * SimpleDateFormat is not thread-safe, so reportLog formats under a lock on this instance.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    public static boolean realtimeDebugEnabled = false; // 是否已开启实时日志调试
    /**
     * Debug session id sent with every upload; upload is off while it is null or empty.
     */
    public static String sessionId;
    /**
     * When true, log() skips TLog output; the listener is still called.
     */
    public static boolean disableTlog = false;
    /**
     * Read into a local before use, so a concurrent setLogListener(null) cannot cause a null call
     * mid-log.
     */
    public static LogListener sLogListener;
    /**
     * Unbounded queue filled by reportLog and drained by handleDataQueue on a background thread.
     */
    public static BlockingQueue<LogInfo> logQueue = new LinkedBlockingQueue<>();
    /**
     * true while a drain task is scheduled or running, so only one is started at a time.
     */
    public static AtomicBoolean isHandleRunning = new AtomicBoolean(false);

    public static class LogInfo {
        public String from;
        public String type;
        public String content;

        /**
         * Private, so entries are built only by reportLog.
         */
        private LogInfo() {
        }
    }

    /**
     * 日志回调，可用于监听 DAI 输出的日志
     */
    public interface LogListener {

        /**
         * Called by log() for every Java-side message before TLog output, whether or not TLog is
         * disabled.
         */
        void onLog(String level, String tag, String msg, Throwable throwable);

        /**
         * Receives native messages from logNativeAndReport, which do not pass through log().
         */
        void onNativeLog(String level, String tag, String msg);
    }

    public static void setDisableTlog() {
        disableTlog = true;
    }

    /**
     * 设置日志接口的实现类
     * @param logListener 实现类对象
     */
    public static void setLogListener(LogListener logListener) {
        sLogListener = logListener;
    }

    public static void logV(String tag, String msg) {
        log("V", tag, msg, null);
    }

    public static void logD(String tag, String msg) {
        log("D", tag, msg, null);
    }

    public static void logI(String tag, String msg) {
        log("I", tag, msg, null);
    }

    /**
     * The local log is always written; upload happens only while realtime debugging is active.
     */
    public static void logVAndReport(String tag, String msg) {
        log("V", tag, msg, null);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "V", tag, msg, null);
        }
    }

    public static void logDAndReport(String tag, String msg) {
        log("D", tag, msg, null);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "D", tag, msg, null);
        }
    }

    /**
     * Only uploads, with fixed tag "DAI" and type "config"; nothing is written locally.
     */
    public static void logConfigAndReport(String msg) {
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "C", "DAI", msg, null);
        }
    }

    /**
     * 打印模型日志，并在实时调试开启时上报
     * @param tag 标志
     * @param msg 日志消息
     */
    public static void logModelAndReport(String tag, String msg) {
        // Passes a null throwable, so the upload carries no stack trace.
        logModelAndReport(tag, msg, null);
    }

    public static void logIAndReport(String tag, String msg) {
        log("I", tag, msg, null);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "I", tag, msg, null);
        }
    }

    /**
     * 以 debug 级别打印模型日志，上报时类型为 result
     * @param uploadTag 用于打印日志头
     * @param debugMsg 日志消息
     * @param throwable 日志异常
     */
    public static void logModelAndReport(String uploadTag, String debugMsg, Throwable throwable) {
        // Locally this is a debug entry, but the upload uses level "M", which reportLog maps to
        // type "result".
        log("D", uploadTag, debugMsg, throwable);
        if (isRealtimeDebugEnabled()) {
            // The tag is also put in brackets in front of the uploaded text, e.g. tag "m1" and
            // message "ok" give "[m1]ok".
            String msg = "[" + uploadTag + "]" + debugMsg;
            reportLog("java", "M", uploadTag, msg, throwable);
        }
    }

    public static void logWAndReport(String tag, String msg) {
        // The default model name is used, so the tag becomes "[unknown_model_name]" followed by
        // tag.
        logWAndReport(tag, msg, "unknown_model_name");
    }

    public static void logWAndReport(String tag, String msg, String modelName) {
        String filterTag = tag;
        // A null modelName leaves the tag unchanged.
        if (modelName != null) {
            filterTag = "[" + modelName + "]" + tag;
        }
        log("W", filterTag, msg, null);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "W", filterTag, msg, null);
        }
    }

    public static void logWAndReport(String tag, String msg, Throwable throwable) {
        log("W", tag, msg, throwable);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "W", tag, msg, throwable);
        }
    }

    public static void logW(String tag, String msg) {
        log("W", tag, msg, null);
    }

    public static void logW(String tag, String format, Throwable throwable) {
        log("W", tag, format, throwable);
    }

    public static void logE(String tag, String msg) {
        log("E", tag, msg, null);
    }

    public static void logE(String tag, String format, Throwable throwable) {
        log("E", tag, format, throwable);
    }

    public static void logEAndReport(String tag, String msg) {
        log("E", tag, msg, null);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "E", tag, msg, null);
        }
    }

    public static void logEAndReport(String tag, String msg, Throwable throwable) {
        log("E", tag, msg, throwable);
        if (isRealtimeDebugEnabled()) {
            reportLog("java", "E", tag, msg, throwable);
        }
    }

    /**
     * Native messages skip TLog and the onLog callback; the listener gets them through
     * onNativeLog.
     */
    public static void logNativeAndReport(String level, String tag, String msg) {
        LogListener listener = sLogListener;
        if (listener != null) {
            listener.onNativeLog(level, tag, msg);
        }
        if (isRealtimeDebugEnabled()) {
            // Level "P" with a non-null tag is reported as python output; every other native
            // message is reported as native, always at debug level.
            if (tag != null && TextUtils.equals(level, "P")) {
                reportLog("python", "D", tag, msg, null);
            } else {
                reportLog("native", "D", tag, msg, null);
            }
        }
    }

    /**
     * 是否输出 debug 日志
     * @return true 输出 false 不输出
     */
    public static boolean isLogDebugEnable() {
        String level = AdapterForTLog.getLogLevel(LOG_MODULE);
        // Debug output counts as enabled only when the module's TLog level is exactly "V" or "D".
        return TextUtils.equals("V", level) || TextUtils.equals("D", level);
    }

    /**
     * 开启实时日志调试，日志会上报到后台
     * @param config 实时调试配置，包含调试 id 及是否打开 C++ 端日志
     */
    public static void enableRealtimeDebug(RealtimeDebugConfig config) {
        // Both fields are set before the native call, so Java-side upload is enabled even if the
        // native library is not loaded.
        realtimeDebugEnabled = true;
        sessionId = config.debugId;
        boolean clog = config.clog;
        // The native call can fail when the library is not loaded; that failure is swallowed here.
        try {
            nataiveSetLog(true, clog);
        } catch (Throwable e) {
            //so加载失败
        }
    }

    /**
     * 关闭之后, 不会再上报日志.
     */
    public static void disableRealtimeDebug() {
        realtimeDebugEnabled = false;
        sessionId = null;
    }

    /**
     * 开启 C++ 的日志
     */
    public static void enableNativeLog() {
        // Unlike enableRealtimeDebug, this call has no try/catch, so a native load failure reaches
        // the caller.
        nataiveSetLog(true, true);
    }

    public static native void nataiveSetLog(boolean show, boolean clog);

    /**
     * Every TLog tag is prefixed with the module name, e.g. "FileUtil" becomes
     * "DAI-java.FileUtil".
     */
    public static String getRealTag(String tag) {
        return LOG_MODULE + "." + tag;
    }

    public static void log(String level, String tag, String msg, Throwable throwable) {
        LogListener listener = sLogListener;
        if (listener != null) {
            listener.onLog(level, tag, msg, throwable);
        }
        // Each level maps to the matching TLog call; only W and E pass the throwable, and any
        // other level string reaches only the listener.
        if (TextUtils.equals(level, "V")) {
            // With TLog disabled the tag is still built, but nothing is written.
            if (disableTlog) {
                getRealTag(tag);
            } else {
                AdapterForTLog.logv(getRealTag(tag), msg);
            }
        } else if (TextUtils.equals(level, "D")) {
            if (disableTlog) {
                getRealTag(tag);
            } else {
                AdapterForTLog.logd(getRealTag(tag), msg);
            }
        } else if (TextUtils.equals(level, "I")) {
            if (disableTlog) {
                getRealTag(tag);
            } else {
                AdapterForTLog.logi(getRealTag(tag), msg);
            }
        } else if (TextUtils.equals(level, "W")) {
            if (disableTlog) {
                getRealTag(tag);
            } else {
                AdapterForTLog.logw(getRealTag(tag), msg, throwable);
            }
        } else if (TextUtils.equals(level, "E")) {
            if (disableTlog) {
                getRealTag(tag);
            } else {
                AdapterForTLog.loge(getRealTag(tag), msg, throwable);
            }
        }
    }

    public static boolean isRealtimeDebugEnabled() {
        // Both the flag and a non-empty session id are required, so enabling with an empty debugId
        // still uploads nothing.
        return realtimeDebugEnabled && !TextUtils.isEmpty(sessionId);
    }

    public static void reportLog(String from, String level, String tag, String msg, Throwable throwable) {
        try {
            StringBuilder sb = new StringBuilder();

            // The timestamp is the local time when the message is reported, not when it is sent.
            synchronized (dateFormat) {
                sb.append(dateFormat.format(System.currentTimeMillis()));
            }
            sb.append(" ");
            LogInfo logInfo = new LogInfo();
            if (TextUtils.equals(level, "V") || TextUtils.equals(level, "D")
                    || TextUtils.equals(level, "I")) {
                logInfo.type = "debug";
                sb.append(" D");
            } else if (TextUtils.equals(level, "W")) {
                logInfo.type = "warn";
                sb.append(" W");
            } else if (TextUtils.equals(level, "E")) {
                logInfo.type = "error";
                sb.append(" E");
            } else if (TextUtils.equals(level, "M")) {
                logInfo.type = "result";
                sb.append(" D");
            } else if (TextUtils.equals(level, "C")) {
                logInfo.type = "config";
                sb.append(" C");
            } else {
                logInfo.type = "debug";
                sb.append(" D");
            }

            // The source code letter follows the level, e.g. a Java warning reads "<time>  W/EC_J
            // msg".
            sb.append("/EC_");
            if (TextUtils.equals(from, "java")) {
                sb.append("J");
            } else if (TextUtils.equals(from, "python")) {
                sb.append("P");
            } else {
                sb.append("C");
            }

            sb.append(" ");
            sb.append(msg);

            // The stack trace goes on new lines after the message, so it is kept inside the same
            // entry.
            if (throwable != null) {
                sb.append("\n");
                sb.append(Log.getStackTraceString(throwable));
            }

            logInfo.content = sb.toString();
            logInfo.from = from;

            // offer never blocks on this unbounded queue.
            logQueue.offer(logInfo);

            // Only the caller that flips the flag from false to true schedules a drain; concurrent
            // callers only enqueue.
            if (isHandleRunning.compareAndSet(false, true)) {
                TaskExecutor.executeBackground(
                        new Runnable() {

                            @Override
                            public void run() {
                                // After a drain the flag is cleared and the queue checked again,
                                // so an entry offered just as the drain ended (when the producer's
                                // compareAndSet failed) is still handled by looping.
                                do {
                                    try {
                                        handleDataQueue();
                                    } catch (Exception e) {
                                        AdapterForTLog.loge(getRealTag(TAG), e.getMessage(), e);
                                    }
                                    isHandleRunning.set(false);
                                } while (!logQueue.isEmpty() && isHandleRunning.compareAndSet(false, true));
                            }
                        }
                );
            }

        } catch (Throwable throwable1) {
            AdapterForTLog.loge(getRealTag(TAG), throwable1.getMessage(), throwable1);
        }
    }

    /**
     * synchronized so batches from any two concurrent drains cannot interleave.
     */
    public static synchronized void handleDataQueue() {
        try {
            StringBuilder content = new StringBuilder();
            String type = null, from = null;
            boolean waiting = true;
            while (waiting) {
                // 等待 2 秒仍无新日志则结束本轮处理
                LogInfo info = logQueue.poll(2, TimeUnit.SECONDS);
                // A 2-second timeout with no entry ends the loop; the pending batch is then
                // flushed below.
                waiting = info != null;
                if (info == null) {
                    continue;
                }

                // Entries join the batch only while type and source match the previous ones,
                // keeping uploads homogeneous.
                if (TextUtils.equals(type, info.type) && TextUtils.equals(from, info.from)) {
                    if (content.length() > 0) {
                        content.append("\n");
                    }
                    content.append(info.content);
                    // Once the batch passes 2000 characters it is sent at once, so one upload can
                    // exceed 2000 by up to the size of its last entry.
                    if (content.length() > 2000) {
                        sendLog(info.from, info.type, content.toString());
                        content.delete(0, content.length());
                    }
                } else {
                    // A change of type or source first flushes the old batch, e.g. three java
                    // debug entries then a java warning give one debug upload and start a new
                    // warning batch.
                    if (content.length() > 0) {
                        sendLog(from, type, content.toString());
                        content.delete(0, content.length());
                    }
                    type = info.type;
                    from = info.from;
                    content.append(info.content);
                }
            }
            // The last open batch is sent when polling times out.
            if (content.length() > 0) {
                sendLog(from, type, content.toString());
            }
        } catch (InterruptedException e) {
            // If interrupted, the batch being built is dropped unsent.
            return;
        }
    }

    public static void sendLog(String from, String type, String content) {
        HashMap<String, String> params = new HashMap<>();
        // Reads sessionId at send time, so a batch sent after disableRealtimeDebug carries a null
        // debug id.
        params.put("debugId", sessionId);
        params.put("type", type);
        // The "level" parameter carries the source (java, python or native), not the log level.
        params.put("level", from);
        params.put("content", content);

        // Upload outcomes are only logged to TLog; failed batches are not retried or requeued.
        DataSender.getInstance().sendMtopData(
                SdkContext.Api.LOG,
                params,
                new IRemoteBaseListener() {

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        AdapterForTLog.logd(getRealTag(TAG), "onSuccess, response=" + mtopResponse);
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        AdapterForTLog.logd(getRealTag(TAG), "onError, response=" + mtopResponse);
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        AdapterForTLog.logd(getRealTag(TAG), "onSystemError, response=" + mtopResponse);
                    }
                }
        );
    }
}
