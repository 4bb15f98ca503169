/*
 * Drives paged loading for a SuperRecyclerView whose adapter wraps the offers list. The library
 * calls onMoreAsked near the end of the list; while loadMoreState is LOADING_MORE the request goes
 * to the outer listener and the progress bar is shown, otherwise the bar is only hidden. Callers
 * report back with appendOffers, whose page size decides whether more pages are expected, or with
 * addPending, which appends an error row and stops further requests; removePending takes that row
 * out again.
 */
package shelf.result;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import app.log.Logger2;
import app.util2.CollectionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class LoadMoreController implements OnMoreListener {
	/**
	 * A page shorter than this marks the list complete; being static, the value is shared by every
	 * controller.
	 */
	public static int pageSize = 10;

	public static void setPageSize(int pageSize) {
		LoadMoreController.pageSize = pageSize;
	}

	public AbstractFlexibleItem pendingItem;

	public LoadMoreController(OnMoreListener listener, SuperRecyclerView recyclerView) {

		this.recyclerView = recyclerView;
		// The crash-tolerant manager below is used, with item prefetch turned off.
		LinearLayoutManager layoutManager = new SafeLinearLayoutManager(this.recyclerView.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setItemPrefetchEnabled(false);
		this.recyclerView.setLayoutManager(layoutManager);


		// offers is already an empty list here, because field initializers run before the
		// constructor body.
		adapter = new FlexibleAdapter(offers);
		this.recyclerView.setAdapter(adapter);
		this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// This object, not the outer listener, is registered, so loadMoreState can gate each
		// request; 5 is the threshold handed to the library.
		this.recyclerView.setupMoreListener(this, 5);
		this.recyclerView.getRecyclerView().setItemAnimator(null);
		this.listener = listener;
	}

	public FlexibleAdapter adapter;
	public SuperRecyclerView recyclerView;
	public OnMoreListener listener;
	public List<AbstractFlexibleItem> offers = new ArrayList<>();
	private final static int LOADING_MORE = 102;
	private final static int LOADING_ERROR = 103;
	private final static int COMPLETESD = 104;


	public int loadMoreState = LOADING_MORE;

	/**
	 * With pageSize 10, a page of 7 items sets COMPLETESD and later scroll-end callbacks only hide
	 * the progress bar; a full page of 10 keeps LOADING_MORE.
	 */
	public final void updateLoadState(List<AbstractFlexibleItem> items) {
		if (CollectionUtils.sizeOf(items) < pageSize) {
			loadMoreState = COMPLETESD;
		} else {
			loadMoreState = LOADING_MORE;
		}
	}

	public final void showLoading() {
		recyclerView.setLoadingMore(true);
		recyclerView.showMoreProgress();
	}

	public final void hideLoading() {
		recyclerView.setLoadingMore(false);
		recyclerView.hideMoreProgress();

	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		if (loadMoreState == LOADING_MORE) {
			requestMore(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition);
		} else if (loadMoreState == COMPLETESD || loadMoreState == LOADING_ERROR) {
			hideLoading();
		}
	}

	public void removePending() {
		// loadMoreState is left as it was, so after addPending it stays LOADING_ERROR until the
		// next appendOffers recomputes it.
		if (pendingItem != null && offers.contains(pendingItem)) {
			offers.remove(pendingItem);
			adapter.notifyDataSetChanged();
		}
		showLoading();
	}

	public final void requestMore(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
		if (null != listener) {
			listener.onMoreAsked(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition);
		}
		showLoading();
	}

	public void addPending(AbstractFlexibleItem item) {
		pendingItem = item;
		hideLoading();
		// With LOADING_ERROR, later onMoreAsked calls stop at hideLoading, so no request is sent
		// while the error row is showing.
		loadMoreState = LOADING_ERROR;
		// The adapter is notified here, so the error row appears right away.
		offers.add(item);
		adapter.notifyDataSetChanged();
	}

	public void appendOffers(List<AbstractFlexibleItem> offers) {
		hideLoading();
		// The state is taken from the incoming page before it is merged; the parameter shadows the
		// field, which is reached through this.offers.
		updateLoadState(offers);
		// 保险去除pending item
		if (pendingItem != null && this.offers.contains(pendingItem)) {
			this.offers.remove(pendingItem);
		}
		if (this.offers != null && !CollectionUtils.isEmptyCollection(offers)) {
			this.offers.addAll(offers);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Catches IndexOutOfBoundsException during layout and scrolling and logs it instead of
	 * crashing; a failed scroll reports 0 pixels moved. Predictive item animations are turned off.
	 */
	public static class SafeLinearLayoutManager extends LinearLayoutManager {
		public SafeLinearLayoutManager(Context context) {
			super(context);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Logger2.trace("probe", "meet a IOOBE when onLayoutChildren in RecyclerView");
			}
		}

		@Override
		public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
			int scrolled = 0;
			try {
				scrolled = super.scrollVerticallyBy(dx, recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Logger2.trace("probe", "meet a IOOBE when scrollVerticallyBy in RecyclerView");
			}
			return scrolled;
		}

		@Override
		public boolean supportsPredictiveItemAnimations() {
			return false;
		}
	}

}
