/*
 * Chooses the web view implementation. The UC-backed one is tried unless the caller forces the
 * system web view, and SysWebViewImpl is used when it is skipped or its construction fails. A
 * lazily created shared instance serves as the entry point.
 */
package com.alipay.android.msp.ui.webview.web;

import android.content.Context;

import com.alipay.android.msp.ui.webview.sys.SysWebViewImpl;
import com.alipay.android.msp.ui.webview.uc.UCWebviewImpl;
import com.alipay.android.msp.utils.LogUtil;

public class WebViewFactory {

    public static WebViewFactory sInstance;

    /**
     * The instance is built on the first call and reused after that.
     */
    public static WebViewFactory inst() {
        if (sInstance == null) {
            sInstance = new WebViewFactory();
        }

        return sInstance;
    }

    public IWebView createWebView(Context context, boolean enforceUseSysWebView) {
        IWebView ucWebView = null;
        if (!enforceUseSysWebView) {
            try {
                ucWebView = new UCWebviewImpl(context);
            } catch (Throwable t) {
                LogUtil.printExceptionStackTrace(t);
                ucWebView = null;
            }
        }

        // fall back to the system WebView
        if (ucWebView == null) {
            ucWebView = new SysWebViewImpl(context);
        }

        return ucWebView;
    }

}
