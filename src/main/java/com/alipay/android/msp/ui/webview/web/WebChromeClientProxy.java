/*
 * Routes messages from page JavaScript into the native JS bridge and reports title changes as
 * H5Events on the owning web view. The console and prompt callbacks all pass their text through
 * handleJsMessage, which accepts only text starting with "h5container.message: " and hands the
 * rest to JsBridgeImpl.callNative. H5BridgePolicy.get() decides which channel counts: the
 * ConsoleMessage overload acts only for 0 and the prompt hook only for 1.
 */
package com.alipay.android.msp.ui.webview.web;

import android.text.TextUtils;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.msp.ui.webview.jsbridge.H5Event;
import com.alipay.android.msp.ui.webview.jsbridge.JsBridgeImpl;

public class WebChromeClientProxy implements com.alipay.android.app.ui.webview.web.IWebChromeClient {

	public IH5WebView mWebView;
	public JsBridgeImpl mJsBridge;

	public WebChromeClientProxy(IH5WebView webView, JsBridgeImpl jsBridge) {
		mWebView = webView;
		mJsBridge = jsBridge;
	}

	@Override
	public void onProgressChanged(IWebView view, int newProgress) {
	}

	/**
	 * Returns true only when the prefix matches, text follows it and a bridge is set;
	 * "h5container.message: {...}" sends "{...}" to callNative, while the bare prefix yields an
	 * empty string and false.
	 */
	private boolean handleJsMessage(String message) {
		String prefix = "h5container.message: ";
		if (!TextUtils.isEmpty(message)
				&& message.startsWith(prefix)) {

			String jsonStr = message.substring(prefix.length());
			if (mJsBridge != null && !TextUtils.isEmpty(jsonStr)) {
				mJsBridge.callNative(jsonStr);
				return true;
			}
		}

		return false;
	}

	@Override
	public void onReceivedTitle(IWebView view, String title) {
		// Only the current page URL is sent, not the received title.
		JSONObject params = new JSONObject();
		params.put("url", view.getUrl());

		H5Event event = new H5Event.Builder().action("h5PageReceivedTitle")
				.param(params).build();
		mWebView.dispatchEvent(event);
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// This overload forwards prefixed messages whatever the bridge policy is, and drops the
		// result.
		handleJsMessage(message);
	}

	@Override
	public boolean onJsPrompt(IWebView view, String url, String message,
			String defaultValue, IJsPromptResult result) {
		if (TextUtils.isEmpty(message))
			return false;

		// bridge policy 1: messages arrive through prompt()
		if (H5BridgePolicy.get() == 1) {
			if (handleJsMessage(message)) {
				// Gives "true" back to the page's prompt() call and reports the prompt as handled.
				result.confirm("true");
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		if (consoleMessage == null)
			return false;
		
		// bridge policy 0: messages arrive through the console
		if (H5BridgePolicy.get() == 0) {
        	return handleJsMessage(consoleMessage.message());
		}
		
		return false;
	}
}
