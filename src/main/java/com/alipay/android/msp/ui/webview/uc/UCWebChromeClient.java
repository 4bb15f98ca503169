/*
 * Relays UC engine WebChromeClient callbacks to the same IWebChromeClient proxy the platform path
 * uses, passing the IWebView wrapper in place of the UC WebView. For console and prompt events the
 * proxy decides first, and false falls back to the UC default; progress and title changes are only
 * forwarded.
 */
package com.alipay.android.msp.ui.webview.uc;

import android.webkit.ConsoleMessage;

import com.alipay.android.app.ui.webview.web.IWebChromeClient;
import com.alipay.android.msp.ui.webview.web.IWebView;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class UCWebChromeClient extends WebChromeClient {

	public IWebView mWebView;
	public IWebChromeClient mProxy;

	public UCWebChromeClient(IWebView webView, IWebChromeClient proxy) {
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
		// The UC result is wrapped for the proxy, while super still receives the unwrapped
		// original.
		if (mProxy.onJsPrompt(mWebView, url, message, defaultValue, new UCJsPromptResult(result))) {
			return true;
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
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
