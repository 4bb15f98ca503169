/*
 * Draws a bitmap fetched by URL as the layout's background, underneath its children.
 * setBackgroundUrl records the URL and starts an asynchronous Phenix load; the success callback
 * stores the drawable only if that URL is still current and then requests a redraw, which
 * dispatchDraw paints according to scaleType.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class UrlFrameLayout extends FrameLayout {
	public BitmapDrawable background;
	public String scaleType = "fitXY";
	/**
	 * Volatile because it is written by setBackgroundUrl and read from the load callback.
	 */
	private volatile String backgroundUrl;

	public UrlFrameLayout(@NonNull Context context) {
		super(context);
	}

	public UrlFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public UrlFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (background != null) {
			// Any scaleType other than fitXY or centerCrop leaves the background undrawn.
			if ("fitXY".equals(scaleType)) {
				background.setBounds(0, 0, getWidth(), getHeight());
				background.draw(canvas);
			} else if ("centerCrop".equals(scaleType)) {
				if (background.getIntrinsicWidth() > 0 && background.getIntrinsicHeight() > 0) {
					float sx = (float) getWidth() / background.getIntrinsicWidth();
					float sy = (float) getHeight() / background.getIntrinsicHeight();
					if (sx > sy) {
						//根据宽度进行缩放
						int offset = (int) ((background.getIntrinsicHeight() * sx - getHeight()) / 2);
						background.setBounds(0, -offset, getWidth(), getHeight() + offset);
					} else {
						int offset = (int) ((background.getIntrinsicWidth() * sy - getWidth()) / 2);
						background.setBounds(-offset, 0, getWidth() + offset, getHeight());
					}
					background.draw(canvas);
				}
			}
		}
		super.dispatchDraw(canvas);
	}

	public void setBackgroundUrl(String url){
		backgroundUrl = url;
		if (TextUtils.isEmpty(url)) {
			background = null;
			postInvalidate();
		} else {
			Phenix.instance().load(url)
					.succListener(new IPhenixListener<SuccPhenixEvent>() {
						@Override
						public boolean onHappen(SuccPhenixEvent succEvent) {
							// A newer call replaced the URL, so this stale result is dropped.
							if (!TextUtils.equals(url, backgroundUrl)) {
								return true;
							}
							background = succEvent.getDrawable();
							postInvalidate();
							return true;
						}
					})
					.fetch();
		}
	}

	public void setScaleType(String type){
		this.scaleType = type;
	}
}
