/*
 * Adapts the platform WebView's JsPromptResult to the engine-neutral IJsPromptResult, so prompt
 * handlers can answer a JavaScript prompt without knowing which engine raised it.
 */
package com.alipay.android.msp.ui.webview.sys;

import android.webkit.JsPromptResult;

import com.alipay.android.msp.ui.webview.web.IJsPromptResult;

public class SysJsPromptResult implements IJsPromptResult {
	public JsPromptResult mJsPromptResult;
	public SysJsPromptResult(JsPromptResult jsPromptResult) {
		mJsPromptResult = jsPromptResult;
	}
	@Override
	public void cancel() {
		// A null wrapped result turns every call into a no-op.
		if (mJsPromptResult != null) {
			mJsPromptResult.cancel();
		}
	}

	@Override
	public void confirm() {
		if (mJsPromptResult != null) {
			mJsPromptResult.confirm();
		}
	}

	@Override
	public void confirm(String result) {
		if (mJsPromptResult != null) {
			mJsPromptResult.confirm(result);
		}
	}

}
