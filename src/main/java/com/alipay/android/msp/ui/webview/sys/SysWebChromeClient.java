/*
 * Relays platform WebChromeClient callbacks to an engine-neutral IWebChromeClient proxy, passing
 * the IWebView wrapper instead of the raw WebView so the proxy never sees platform view types. For
 * callbacks that return a boolean, the proxy decides first: true marks the event handled, false
 * falls back to the default platform behaviour.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.android.app.ui.webview.web.IWebChromeClient;
import com.alipay.android.msp.ui.webview.web.IWebView;

public class SysWebChromeClient extends WebChromeClient {

	public IWebView mWebView;
	public IWebChromeClient mProxy;

	public SysWebChromeClient(IWebView webView, IWebChromeClient proxy) {
		mWebView = webView;
		mProxy = proxy;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (mProxy.onConsoleMessage(consoleMessage)) {
			return true;
		}
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// The raw result is wrapped on each call so the proxy answers through IJsPromptResult; if
		// the proxy declines, super receives the original unwrapped result.
		if (mProxy.onJsPrompt(mWebView, url, message, defaultValue, new SysJsPromptResult(result))) {
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// This older overload is only forwarded, with no default fallback.
		mProxy.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mProxy.onProgressChanged(mWebView, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		mProxy.onReceivedTitle(mWebView, title);
	}

}
