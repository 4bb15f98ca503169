/*
 * No-data overlay: the constructor inflates the no-data layout into view, hidden on a light grey
 * background, and wires its two retry controls to onClick. That forwards to the listener given by
 * setOnNoDataRetryBtnClick, while showNodataView and hideNodataView swap the overlay against the
 * other children.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;

public class NoDataLinearLayout extends CommonErrorLinearLayout {

	public NoDataLinearLayout(Context context) {
		this(context, null, 0);
	}

	public NoDataLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoDataLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Built by the three-argument constructor, which the other constructors delegate to.
		view = (LinearLayout) LinearLayout.inflate(context,
				R.layout.divine_common_no_data_layout, null);
		view.setVisibility(GONE);
		view.setBackgroundColor(0xFFF5F5F5);
		// Both retry controls share this layout's onClick, so one listener handles a tap on
		// either.
		view.findViewById(R.id.v5_try_btn_nodata).setOnClickListener(this);
		view.findViewById(R.id.v5_no_data_try_all).setOnClickListener(this);
		// 将其添加到布局中
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}

	public void setOnNoDataRetryBtnClick(OnClickListener listener) {
		this.setOnBtnClickListener(listener);
	}

	public void hideNodataView() {
		// 将中间的相关样式恢复显示
		showAllView();

		// Runs after showAllView, which also showed the overlay, so it ends hidden.
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示无数据的页面
	 */
	public void showNodataView() {
		// 首先将中间的相关样式隐藏
		hideAllView();
		// 再将nodata的布局恢复显示
		this.setVisibility(View.VISIBLE);

		view.setVisibility(View.VISIBLE);
	}

	public void setNoDataRetryBtnTitle(final String text) {
		// The text change is posted as a Runnable, so it happens when Handler_ runs it rather than
		// during this call; the button is found through this layout, which holds the inflated
		// overlay.
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				((Button) findViewById(R.id.v5_try_btn_nodata)).setText(text);
			}
		});

	}
}
