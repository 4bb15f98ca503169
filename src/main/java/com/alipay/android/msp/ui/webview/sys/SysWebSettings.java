/*
 * Presents the platform WebSettings through IWebSettings, passing each getter and setter straight
 * to the settings of the given WebView.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alipay.android.msp.ui.webview.web.IWebSettings;

public class SysWebSettings implements IWebSettings {
	public WebView mWebView;
	public WebSettings mSettings;
	public SysWebSettings(WebView webView) {
		mWebView = webView;
		// Settings are fetched once here, so the WebView must be non-null, and every later call
		// acts on that same settings object.
		mSettings = mWebView.getSettings();
	}

	@Override
	public String getUserAgentString() {
		return mSettings.getUserAgentString();
	}

	@Override
	public void setDefaultTextEncodingName(String encoding) {
		mSettings.setDefaultTextEncodingName(encoding);
	}

	@Override
	public void setJavaScriptEnabled(boolean isJavaScriptEnabled) {
		mSettings.setJavaScriptEnabled(isJavaScriptEnabled);
	}

	@Override
	public void setSavePassword(boolean isSavePassword) {
		mSettings.setSavePassword(isSavePassword);
	}

	@Override
	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

}
