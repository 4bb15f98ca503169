/*
 * Combines a title TextView and a BadgeView from one inflated layout and forwards text, text size
 * and badge count to them; both references are looked up once, right after inflation in the
 * constructor.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.widget.R;

public class RedDotTextView extends LinearLayout{
	public TextView title;
	public BadgeView redDot;

	public RedDotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.wave_red_dot_textview, this);
		findViews();
	}

	public final void findViews() {
		title = (TextView) findViewById(R.id.ww_red_dot_textview_title);
		redDot = (BadgeView) findViewById(R.id.ww_red_dot_textview_red_dot);
	}

	public void setTextSize(float textSize) {
		// The given size is read as scaled pixels, so it follows the user's font-size setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setText(String text) {
		title.setText(text);
	}

	/**
	 * Always passes true as the second argument to BadgeView.setNum.
	 */
	public void setNum(int num) {
		redDot.setNum(num, true);
	}

}
