/*
 * Loading overlay: each constructor ends by inflating the loading layout into view as a hidden,
 * full-size child, and showLoadingView and hideLoadingView swap that overlay against the layout's
 * other children.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

public class LoadDataLinearLayout extends CommonErrorLinearLayout {

	public LoadDataLinearLayout(Context context) {
		this(context, null);
	}

	public LoadDataLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadDataLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Every constructor reaches this one, which creates the overlay used by the show/hide
		// methods.
		view = (LinearLayout) LinearLayout.inflate(context,
				R.layout.divine_common_loading_layout, null);
		view.setVisibility(GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}

	public void hideLoadingView() {
		// 将中间的相关样式恢复显示
		showAllView();

		// Must follow showAllView, which also made the overlay visible, so the overlay ends hidden
		// while the other children show.
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示加载中的页面
	 */
	public void showLoadingView() {
		// 首先将中间的相关样式隐藏
		hideAllView();
		// 再将loading的布局恢复显示
		this.setVisibility(View.VISIBLE);

		// hideAllView above hid the overlay too, so it is made visible again last.
		view.setVisibility(View.VISIBLE);
	}

}
