package com.alipay.android.msp.ui.webview.uc;

import com.alipay.android.msp.ui.webview.web.IJsPromptResult;
import com.uc.webview.export.JsPromptResult;

/**
 * Adapts the UC prompt result to IJsPromptResult; a null wrapped result turns every call
 * into a no-op.
 */
public class UCJsPromptResult implements IJsPromptResult {
	public JsPromptResult mJsPromptResult;
	public UCJsPromptResult(JsPromptResult jsPromptResult) {
		mJsPromptResult = jsPromptResult;
	}
	@Override
	public void cancel() {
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
