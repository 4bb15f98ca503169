package com.alipay.module.face.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * When run, shows the soft keyboard for the held view, taking the InputMethodManager from that
 * view's own context; flag 0 requests it with no extra show flags.
 */
public final class ShowSoftInputRunnable implements Runnable {
	public final FaceInputUserInfo activity;
	public final View view;

	public ShowSoftInputRunnable(FaceInputUserInfo faceInputUserInfo, View et) {
		this.activity = faceInputUserInfo;
		this.view = et;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		((InputMethodManager)this.view.getContext()
			.getSystemService("input_method")).showSoftInput(this.view, 0);
	}
}
