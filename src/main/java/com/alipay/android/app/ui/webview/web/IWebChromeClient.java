package com.alipay.android.app.ui.webview.web;

import android.webkit.ConsoleMessage;

import com.alipay.android.msp.ui.webview.web.IJsPromptResult;
import com.alipay.android.msp.ui.webview.web.IWebView;

/**
 * Browser events of an IWebView: console messages, prompts, progress, title.
 */
public interface IWebChromeClient {
    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void onConsoleMessage(String message, int lineNumber, String sourceID);

    boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, IJsPromptResult result);

    void onProgressChanged(IWebView view, int newProgress);

    void onReceivedTitle(IWebView view, String title);
}
