/*
 * Base LinearLayout for full-area status overlays: subclasses keep their inflated overlay in view,
 * hide or restore every child with the two visibility helpers, and send overlay clicks through
 * onClick to one caller-supplied listener.
 */
package com.alibaba.wireless.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CommonErrorLinearLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Null here; each status subclass sets it in its constructor to the overlay it inflates and
	 * adds as a child.
	 */
	public LinearLayout view = null;

	@SuppressLint("NewApi")
	public CommonErrorLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonErrorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonErrorLinearLayout(Context context) {
		super(context);
	}

	public void showAllView() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	public void hideAllView() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.GONE);
		}
	}

	public View.OnClickListener listener = null;

	public void setOnBtnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while no listener is set; v is passed on so the listener can tell
		// which control fired.
		if (listener != null) {
			listener.onClick(v);
		}
	}

}
