/*
 * Shrinks the height offered to the scrolling content under an AppBarLayout by one toolbar height.
 * The toolbar height is read from resources on the first measure and added to the height the
 * parent counts as already used.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.wireless.lst.page.detail.R;
import com.google.android.material.appbar.AppBarLayout;

public class DetailScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

	public int toolbarHeight = -1;

	public DetailScrollingBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// -1 means the dimension has not been read yet, so the resource lookup happens once and is
		// cached for later measure passes.
		if (toolbarHeight == -1) {
			toolbarHeight = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
		}
		return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed + toolbarHeight);
	}
}
