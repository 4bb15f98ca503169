/*
 * Runs a script synchronously in the Weex JS instance whose id is given at construction, and
 * returns nothing to the caller. An empty id makes each call a no-op, and any Throwable from the
 * bridge is swallowed, so script errors never reach the caller.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IJavaScriptExecutor;
import com.taobao.weex.bridge.WXBridgeManager;

/**
 * 默认使用 Weex 实现 Java 层执行 js 功能
 */
public final class DefaultJSExecutorImpl implements IJavaScriptExecutor {

    public String mInstanceId;

    public DefaultJSExecutorImpl(String instanceId) {
        mInstanceId = instanceId;
    }

    @Override public void evaluateScript(@NonNull String script) {
        if(TextUtils.isEmpty(mInstanceId)) {
            return;
        }

        try {
            String result = WXBridgeManager.getInstance()
                                           .syncExecJsOnInstanceWithResult(mInstanceId, script, 0);
            String tag = "evaluate script result: " + result;
        }catch (Throwable e) {
        }
    }
}
