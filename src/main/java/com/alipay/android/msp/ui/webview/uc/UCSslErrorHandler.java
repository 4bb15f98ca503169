/*
 * Wraps the UC engine's SslErrorHandler behind ISslErrorHandler so engine-neutral code can cancel
 * an SSL error or let it proceed.
 */
package com.alipay.android.msp.ui.webview.uc;

import com.alipay.android.msp.ui.webview.web.ISslErrorHandler;
import com.uc.webview.export.SslErrorHandler;

public class UCSslErrorHandler implements ISslErrorHandler {
	public SslErrorHandler mHandler;
	public UCSslErrorHandler(SslErrorHandler handler) {
		mHandler = handler;
	}
	@Override
	public void cancel() {
		mHandler.cancel();
	}

	@Override
	public void proceed() {
		mHandler.proceed();
	}

}
