package com.taobao.android.jarviswe;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.jarviswe.config.IDebugConfig;
import com.taobao.android.jarviswe.util.JarvisLog;

/**
 * Jarvis graph debugging: a debug session bound to a web page (its binding id) whose runs the
 * engine logs for that page, to the log server when one is given.
 */
public class JarvisGraphDebugger {

    private static volatile String sWebBindingId;

    /** Starts the session of the binding; without a binding id nothing starts. */
    public static void startGraphDebugging(Context context, String webBindingId, String logServerUrl) {
        if (TextUtils.isEmpty(webBindingId)) {
            JarvisLog.e("JarvisGraphDebugger", "no webBindingId");
            return;
        }
        sWebBindingId = webBindingId;
        JarvisLog.setRunDagName(webBindingId);
        IDebugConfig debugConfig = JarvisCoreManager.getInstance().getDebugConfig();
        if (debugConfig != null && !TextUtils.isEmpty(logServerUrl)) {
            debugConfig.setLogServerUrl(logServerUrl);
        }
    }

    /** The binding id of the running session; null when none runs. */
    public static String getWebBindingId() {
        return sWebBindingId;
    }

    public static void stopGraphDebugging() {
        sWebBindingId = null;
        JarvisLog.setRunDagName("");
    }
}
