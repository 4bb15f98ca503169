package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.alibaba.wireless.widget.R;
import widget.callback.ViewCallback;

/**
 * Pull-to-refresh wrapper around a PinnedHeaderListView. When the refreshing view is shown and the
 * adapter has rows, a loading layout placed inside the list stands in for the outer header or
 * footer, so it scrolls with the rows.
 */
public class PullToRefreshPinnedHeaderListView extends
		PullToRefreshAdapterViewBase<PinnedHeaderListView> {
	/**
	 * Created only in MODE_PULL_UP_TO_REFRESH and MODE_BOTH. footerAdded makes sure it is added to
	 * the list at most once.
	 */
	public FrameLayout footerContainer;
	public boolean footerAdded = false;
	/**
	 * Null when the current mode needs no such layout. The label setters and the view counters
	 * check for null.
	 */
	public LoadingLayout headerLoadingLayout, footerLoadingLayout;

	public PullToRefreshPinnedHeaderListView(Context context) {
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshPinnedHeaderListView(Context context, int mode) {
		super(context, mode);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds a SafePinnedHeaderListView.
		return ((SafePinnedHeaderListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	public void resetHeader() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// With refresh display off, or no adapter, or an empty adapter, there is no list row to
		// align with, so the base behaviour is used.
		if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
			super.resetHeader();
		} else {
			final FrameLayout originalLoadingLayout;
			final LoadingLayout listViewLoadingLayout;
			final int selection;
			final int scrollToHeight;

			int currentMode = getCurrentMode();
			// MODE_PULL_UP_TO_REFRESH refreshes from the footer, every other mode from the header
			if (currentMode != MODE_PULL_UP_TO_REFRESH) {
				originalLoadingLayout = getHeaderLayout();
				listViewLoadingLayout = headerLoadingLayout;
				selection = 0;
				scrollToHeight = -getHeaderHeight();
			} else {
				originalLoadingLayout = getFooterLayout();
				listViewLoadingLayout = footerLoadingLayout;
				// The last position is the footer container that setAdapter adds to the list.
				selection = mRefreshableView.getCount() - 1;
				// The sign is the opposite of the header case because the footer sits below the
				// list.
				scrollToHeight = getHeaderHeight();
			}

			// Set our Original View to Visible
			originalLoadingLayout.setVisibility(View.VISIBLE);

			// Scroll so our View is at the same Y as the ListView header/footer,
			// but only if the state is not MANUAL_REFRESHING
			if (getState() != MANUAL_REFRESHING) {
				mRefreshableView.setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			/**
			 * Finally call super.resetHeader()
			 */
			super.resetHeader();
		}
	}

	/**
	 * MODE_BOTH updates both in-list layouts. The other modes update only their own side.
	 */
	@Override
	public void setPullLabel(String pullLabel, int mode) {
		super.setPullLabel(pullLabel, mode);

		if (null != headerLoadingLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
			headerLoadingLayout.setPullLabel(pullLabel);
		}
		if (null != footerLoadingLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
			footerLoadingLayout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingInternal(boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (!getShowViewWhileRefreshing() || null == adapter || adapter.isEmpty()) {
			super.setRefreshingInternal(doScroll);
		} else {
			// The base is told not to scroll. Any scrolling is done below, relative to the in-list
			// loading view.
			super.setRefreshingInternal(false);

			final FrameLayout origLoadingView;
			final LoadingLayout listViewLoadingView;
			final int selection, scrollToY;

			int currentMode = getCurrentMode();
			if (currentMode != MODE_PULL_UP_TO_REFRESH) {
				origLoadingView = getHeaderLayout();
				listViewLoadingView = headerLoadingLayout;
				selection = 0;
				// For example, with scrollY 0 and a header height of 60, the target is 60. The
				// footer case gives -60.
				scrollToY = getScrollY() + getHeaderHeight();
			} else {
				origLoadingView = getFooterLayout();
				listViewLoadingView = footerLoadingLayout;
				selection = mRefreshableView.getCount() - 1;
				scrollToY = getScrollY() - getHeaderHeight();
			}

			if (doScroll) {
				// We scroll slightly so that the ListView's header/footer is at
				// the same Y position as our normal header/footer
				setHeaderScroll(scrollToY);
			}

			// Hide our original Loading View
			origLoadingView.setVisibility(View.INVISIBLE);

			// Show the ListView Loading View and set it to refresh.
			listViewLoadingView.setVisibility(View.VISIBLE);
			// The in-list view is made visible before refreshing() is called, so it animates where
			// it can be seen.
			listViewLoadingView.refreshing();

			if (doScroll) {
				// Make sure the ListView is scrolled to show the loading
				// header/footer
				mRefreshableView.setSelection(selection);

				// Smooth scroll as normal
				smoothScrollTo(0);
			}
		}
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel, int mode) {
		super.setRefreshingLabel(refreshingLabel, mode);

		if (null != headerLoadingLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
			headerLoadingLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLoadingLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
			footerLoadingLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(String releaseLabel, int mode) {
		super.setReleaseLabel(releaseLabel, mode);

		if (null != headerLoadingLayout && (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH)) {
			headerLoadingLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLoadingLayout && (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)) {
			footerLoadingLayout.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public final PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		// This must stay a SafePinnedHeaderListView: getContextMenuInfo casts to it, and only it
		// adds the footer in setAdapter.
		SafePinnedHeaderListView lv = new SafePinnedHeaderListView(context, attrs);

		final int mode = getMode();
		// Both loading layouts read from this one TypedArray. It is recycled once, after both are
		// built.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

		// Create Loading Views ready for use later
		if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
			FrameLayout frame = new FrameLayout(context);
			headerLoadingLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
				a);
			frame.addView(headerLoadingLayout, FrameLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			headerLoadingLayout.setVisibility(View.GONE);
			// The header frame is added straight away and cannot be selected. Only the footer
			// waits for an adapter.
			lv.addHeaderView(frame, null, false);
		}
		if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
			// The footer container is added to the list once an adapter is set
			footerContainer = new FrameLayout(context);
			footerLoadingLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
				a);
			footerContainer.addView(footerLoadingLayout, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			footerLoadingLayout.setVisibility(View.GONE);
		}

		a.recycle();

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public int getNumberInternalHeaderViews() {
		// The result is 0 or 1, depending on whether createRefreshableView built the header layout
		// for this mode.
		int headerCount = 0;
		if (headerLoadingLayout != null) {
			headerCount++;
		}
		return headerCount;
	}

	@Override
	public int getNumberInternalFooterViews() {
		// The result is 0 or 1, depending on whether a footer layout was built for
		// MODE_PULL_UP_TO_REFRESH and MODE_BOTH.
		int footerCount = 0;
		if (footerLoadingLayout != null) {
			footerCount++;
		}
		return footerCount;
	}

	/**
	 * List view that swallows drawing errors and hands its empty view to the outer view.
	 */
	public class SafePinnedHeaderListView extends PinnedHeaderListView implements ViewCallback {

		public SafePinnedHeaderListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void onViewReady(View view) {
			// This calls super so the view goes onto the list itself and skips the redirect in
			// setEmptyView below.
			super.setEmptyView(view);
		}

		@Override
		public void draw(Canvas canvas) {
			// An exception thrown while drawing is printed and that frame is dropped, so it does
			// not propagate up.
			try {
				super.draw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo() {
			return super.getContextMenuInfo();
		}

		@Override
		public void setEmptyView(View empty) {
			// Empty views set on the list are handed to the outer pull-to-refresh view.
			// onViewReady is the only way to set one on the list directly.
			PullToRefreshPinnedHeaderListView.this.setEmptyView(empty);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// The footer is added before super.setAdapter because older ListView versions reject
			// footers added after an adapter. The flag stops it being added again when the adapter
			// is replaced.
			if (!footerAdded && footerContainer != null) {
				addFooterView(footerContainer, null, false);
				footerAdded = true;
			}

			super.setAdapter(adapter);
		}
	}
}
