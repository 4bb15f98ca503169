/*
 * No-network overlay: the constructor inflates the no-network layout into view, hidden on a light
 * grey background, and sends clicks from two retry controls and a settings button to onClick.
 * Retry clicks reach the listener from setOnNoNetRetryBtnClick, while the settings button opens
 * the system settings screen here.
 */
package com.alibaba.wireless.widget.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;

public class NoNetLinearLayout extends CommonErrorLinearLayout {

	public NoNetLinearLayout(Context context) {
		this(context, null, 0);
	}

	public NoNetLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoNetLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		view = (LinearLayout) LinearLayout.inflate(context,
				R.layout.divine_common_no_net_layout, null);
		view.setVisibility(GONE);
		view.setBackgroundColor(0xFFF5F5F5);
		view.findViewById(R.id.v5_try_btn_nonet).setOnClickListener(this);
		view.findViewById(R.id.v5_no_net_try_all).setOnClickListener(this);
		view.findViewById(R.id.v5_no_net_set_button).setOnClickListener(this);

		// 将其添加到布局中
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}

	public void setOnNoNetRetryBtnClick(OnClickListener listener) {
		this.setOnBtnClickListener(listener);
	}

	public void hideNoNetView() {
		// 将中间的相关样式恢复显示
		showAllView();

		// Must follow showAllView, which also showed the overlay, so it ends hidden.
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络请求的页面
	 */
	public void showNoNetView() {
		// 首先将中间的相关样式隐藏
		hideAllView();
		// 再将nonet的布局恢复显示
		this.setVisibility(View.VISIBLE);

		view.setVisibility(View.VISIBLE);
	}

	public void setNoNetRetryBtnTitle(final String text) {
		// Posted as a Runnable, so the label changes when Handler_ runs it, not during this call.
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.v5_no_net_try_txt)).setText(text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.v5_no_net_set_button) {
			// Open system settings activity
			Intent intent = new Intent("android.settings.SETTINGS");
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context
			// that is not an Activity, for example when this view was built with an application
			// context.
			if(!(getContext() instanceof Activity)){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			getContext().startActivity(intent);
		} else {
			// Only the settings button is handled here; every other click goes to the retry
			// listener.
			super.onClick(v);
		}
	}
}
