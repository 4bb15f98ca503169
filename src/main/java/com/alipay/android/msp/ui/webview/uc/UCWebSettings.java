/*
 * Presents the UC engine's WebSettings through IWebSettings, reading them once from the given UC
 * WebView and forwarding each call to them.
 */
package com.alipay.android.msp.ui.webview.uc;

import com.alipay.android.msp.ui.webview.web.IWebSettings;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

public class UCWebSettings implements IWebSettings {
	public WebView mWebView;
	public WebSettings mSettings;
	public UCWebSettings(WebView webView) {
		mWebView = webView;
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
		// On this engine the password flag is mapped onto setSaveFormData, so it controls
		// form-data saving rather than a password-specific setting.
		mSettings.setSaveFormData(isSavePassword);
	}

	@Override
	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

}
