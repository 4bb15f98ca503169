/*
 * Stacks three status layouts (no data, no network, loading) as hidden, full-size children of one
 * vertical container and shows at most one at a time. Each show method hides all three children
 * before calling the chosen child's own show method, which reveals that child and its overlay. The
 * hide methods, retry listeners and button titles are passed straight to the matching child.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NoNetNoDataLoadData extends CommonErrorLinearLayout {

	public NoDataLinearLayout noData = null;
	public NoNetLinearLayout noNet = null;
	public LoadDataLinearLayout loadData = null;

	public NoNetNoDataLoadData(Context context) {
		this(context, null);
	}

	public NoNetNoDataLoadData(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoNetNoDataLoadData(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFF5F5F5);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Each child receives this view's attrs as its own.
		noData = new NoDataLinearLayout(context, attrs);
		noData.setVisibility(View.GONE);
		this.addView(noData, params);

		noNet = new NoNetLinearLayout(context, attrs);
		noNet.setVisibility(View.GONE);
		// Each child gets its own LayoutParams object instead of sharing one.
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(noNet, params);

		loadData = new LoadDataLinearLayout(context, attrs);
		loadData.setVisibility(View.GONE);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(loadData, params);
	}

	public void setOnNoDataRetryBtnClick(OnClickListener listener) {
		noData.setOnBtnClickListener(listener);
	}

	public void setOnNoNetRetryBtnClick(OnClickListener listener) {
		noNet.setOnBtnClickListener(listener);
	}

	public void hideNodataView() {
		noData.hideNodataView();
	}

	public void hideNoNetView() {
		noNet.hideNoNetView();
	}

	public void hideLoadingView() {
		loadData.hideLoadingView();
	}

	/**
	 * 显示无网络请求的页面
	 */
	public void showNoNetView() {
		// Does nothing if the no-network child is already VISIBLE; otherwise hideAllView sets all
		// three children GONE, so only this one ends up shown.
		if (noNet.getVisibility() != View.VISIBLE) {
			hideAllView();
			noNet.showNoNetView();
		}
	}

	public void showLoadingView() {
		if (loadData.getVisibility() != View.VISIBLE) {
			hideAllView();
			loadData.showLoadingView();
		}
	}

	public void showNodataView() {
		if (noData.getVisibility() != View.VISIBLE) {
			hideAllView();
			noData.showNodataView();
		}
	}

	public void setNoNetRetryBtnTitle(final String text) {
		noNet.setNoNetRetryBtnTitle(text);
	}

	public void setNoDataRetryBtnTitle(final String text) {
		noData.setNoDataRetryBtnTitle(text);
	}

}
