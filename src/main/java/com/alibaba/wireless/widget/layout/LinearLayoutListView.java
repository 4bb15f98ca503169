/*
 * Shows a BaseAdapter's item views as plain children of a LinearLayout, with no recycling;
 * bindLinearLayout adds rows, and removeItem or clean drops them.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutListView extends LinearLayout {

	public static interface AdapterOptions {
	}

	public BaseAdapter adapter;

	public LinearLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutListView(Context context) {
		super(context);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setAdapter(BaseAdapter adapter, AdapterOptions options) {
		this.setAdapter(adapter);
	}

	/**
	 * Builds a fresh view (null convertView) for each position from offset to getCount()-1 and
	 * inserts it at the same child index: with 8 rows shown and 12 items, offset 8 appends
	 * positions 8 to 11.
	 */
	public void bindLinearLayout(int offset) {
		int count = adapter.getCount();
		for (int i = offset; i < count; i++) {
			addView(adapter.getView(i, null, null), i);
		}
		this.invalidate();
	}

	public void removeItem(int index) {
		this.removeViewAt(index);
		this.invalidate();
	}

	public void clean() {
		this.removeAllViewsInLayout();
		this.invalidate();
	}

	public BaseAdapter getAdpater() {
		return adapter;
	}
}
