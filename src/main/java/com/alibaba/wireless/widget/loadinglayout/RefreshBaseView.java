package com.alibaba.wireless.widget.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 控制下拉刷新所使用
 * 
 */
public abstract class RefreshBaseView extends FrameLayout {

	/**
	 * Base for pull-to-refresh headers; the pull logic drives these callbacks as the gesture moves
	 * through its states.
	 */
	public RefreshBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshBaseView(Context context) {
		super(context);
	}

	/**
	 * Call to signify a pull is happening, the view should change its display
	 * to reflect this. Some examples would be a to update a drawable, or to
	 * change a text view to say "Keep Pulling".
	 */
	public abstract void pulling(int scrollValue);

	/**
	 * 松开刷新
	 */
	public abstract void releaseToRefresh();

	/**
	 * Call when a refresh is actively happening, the view should change to
	 * reflect this. Some examples would be a loading bar, or to change a text
	 * view to say "Loading..."
	 */
	public abstract void refreshing();

	/**
	 * Call when no refresh is actively occurring and the view should be reset
	 * to what it looks like when the user isn't pulling.
	 */
	public abstract void reset();
}
