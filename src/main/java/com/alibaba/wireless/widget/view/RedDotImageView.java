/*
 * Wraps an inflated layout in a LinearLayout and exposes its ImageView, so callers set the shown
 * image through setImageResource; the view is looked up once, in the constructor.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

public class RedDotImageView extends LinearLayout {
	public ImageView dotImage;

	public RedDotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View messageView = inflate(context, R.layout.wave_red_dot_imageview_layout, null);
		// The content is inflated without a parent, so these explicit params are what make it fill
		// this layout.
		addView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		findViews();
	}

	public final void findViews() {
		dotImage = (ImageView) findViewById(R.id.ww_red_dot_imageview);
	}

	public void setImageResource(int imageResource) {
		dotImage.setImageResource(imageResource);
	}

}
