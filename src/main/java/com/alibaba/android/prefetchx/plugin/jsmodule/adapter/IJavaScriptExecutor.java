package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import androidx.annotation.NonNull;

/**
 * just execute JavaScript in {@link com.taobao.weex.WXSDKInstance}.
 */
public interface IJavaScriptExecutor {

    /**
     * 执行JavaScript
     * @param script JavaScript
     */
    void evaluateScript(@NonNull String script);
}
