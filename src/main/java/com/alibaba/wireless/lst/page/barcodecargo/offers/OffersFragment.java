/*
 * Shows the offers found for a scanned or typed barcode in a list panel, acting as the view that a
 * presenter drives through the OffersView methods. A barcode search starts either in onCreateView
 * or in loadBarcode, whichever runs once both the barcode and the presenter exist. The list and an
 * outer container are shown and hidden together, and the container's visibility is the state that
 * back presses and offer events test. Selecting an offer loads its series offers and then lists
 * it, opens add-to-cart, or falls back when that load fails. An A/B variation decides whether
 * series offers are listed, and every subscription sits in one CompositeSubscription that
 * onDestroy releases.
 */
package com.alibaba.wireless.lst.page.barcodecargo.offers;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.lst.business.CartService;
import com.alibaba.lst.business.events.OfferEvent;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.lst.business.widgets.OfferActions;
import com.alibaba.lst.components.offers.OfferItem;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import app.util2.CollectionUtils;
import com.alibaba.wireless.core.ServiceLocator;
import com.alibaba.wireless.dpl.widgets.LoadingDialogs;
import com.alibaba.wireless.dpl.widgets.ToastHelper;
import com.alibaba.wireless.event.EventCenter;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.offers.contract.OffersPresenter;
import com.alibaba.wireless.lst.page.barcodecargo.offers.contract.OffersView;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.platform.core.EnvEnum;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Navigator;
import com.alibaba.wireless.rx.SimpleSubscriber;
import com.alibaba.wireless.track.TrackUtils;
import app.util3.AppContext;
import com.alibaba.wireless.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import rx.subscriptions.CompositeSubscription;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OffersFragment extends Fragment implements OffersView {
	private ViewGroup mContainer;
	private FlexibleAdapter adapter;
	private OffersPresenter presenter;
	private RecyclerView recyclerView;
	private String barcode;
	private Dialog mDialog = null;
	private String mPageName = null;
	private String spmAb = null;
	/**
	 * Chooses between the typed-barcode and scanned-barcode names in trackScanResult.
	 */
	private boolean manualInput = false;
	/**
	 * The adapter is built on this same list, so clearing or adding here changes what it shows
	 * once it is notified.
	 */
	private List<AbstractFlexibleItem> mItems = new LinkedList<>();
	/**
	 * Maps offer id to the offers currently listed; showOffers rebuilds it and onFavResult reads
	 * it.
	 */
	private HashMap<String, Offer> offersById = new HashMap<>();
	private OffersFragment.Callback callback;
	private CompositeSubscription mCompositeSubscription;
	/**
	 * Stays true unless the A/B variation in onCreateView gives a value other than "1".
	 */
	private boolean bucketEnabled = true;
	private VariationSet variationSet;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_barcode_scan_offers, container, false);
		// A recreated view replaces the set, so subscriptions from the previous view are dropped
		// before new ones are added.
		if (mCompositeSubscription != null) {
			mCompositeSubscription.unsubscribe();
		}
		mCompositeSubscription = new CompositeSubscription();

		recyclerView = (RecyclerView) root.findViewById(R.id.offers_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new FlexibleAdapter(mItems);

		// isContentVisible, showContent and hideContent call methods on this view, so a view with
		// this id must exist in the container or one of its ancestors.
		mContainer = findContainer(container, R.id.old_layout_container_list);
		// The panel starts hidden; only showOffers makes it visible.
		hideContent();

		recyclerView.setAdapter(adapter);

		ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
		// The list takes 60% of the screen height, e.g. 1920 px gives 1152 px.
		params.height = (int) (ScreenUtil.getScreenHeight(getActivity()) * 0.6f);

		recyclerView.setLayoutParams(params);

		presenter = new OffersPresenterImpl(this);

		// loadBarcode may have stored a barcode before the presenter existed; this runs that
		// deferred search.
		if (!TextUtils.isEmpty(barcode)) {
			presenter.searchBarcode(barcode);
		}

		root.findViewById(R.id.scan_barcode_offers_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissOffers();
			}
		});

		subscribeOfferEvents();

		// The experiment name depends on whether the app runs in the online environment.
		variationSet = UTABTest.activate(AliAppConfig.get().getEnvEnum() == EnvEnum.ONLINE ? "scanComponent" : "scanComponent_pre", "scanSupply");
		Variation bucketVariation = variationSet.getVariation("bucket");
		if (null != bucketVariation) {
			// Without a stored value the default "1" applies, so bucketing stays on; a missing
			// variation leaves the field unchanged.
			String bucket = bucketVariation.getValueAsString("1");
			if (TextUtils.equals(bucket, "1")) {
				bucketEnabled = true;
			} else {
				bucketEnabled = false;
			}
		}

		return root;
	}

	public void setCallback(OffersFragment.Callback callback) {
		this.callback = callback;
	}

	private void hideContent() {
		recyclerView.setVisibility(View.GONE);
		mContainer.setVisibility(View.GONE);
	}

	private void subscribeOfferEvents() {
		// Events stamped at or before this moment are ignored, so events raised before the panel
		// opened do not reach the callback or close the panel.
		final long openTime = System.currentTimeMillis();
		mCompositeSubscription.add(EventCenter.getDefault().subscribe(OfferEvent.class, new SimpleSubscriber() {
			@Override
			public void onNext(Object o) {
				handleEvent((OfferEvent) o);
			}

			public void handleEvent(OfferEvent event) {
				// only events raised after this subscription started are handled
				if (event != null && openTime < event.time) {
					if (callback != null) {
						callback.onOfferEvent(event);
					}
				}

				// Dismissal is only attempted while the panel is visible and holds items, so the
				// exit animation is not run on an empty panel.
				if (!isContentVisible() || CollectionUtils.isEmpty(mItems)) {
					return;
				}

				// Any later event that names an offer closes the list.
				if (!TextUtils.isEmpty(event.offerId) && openTime < event.time) {
					dismissOffers();
				}
			}
		}));
	}

	/**
	 * Searches the given group and then each ancestor in turn; returns the first match, or null
	 * when the top is reached or the group is null.
	 */
	private ViewGroup findContainer(ViewGroup container, int id) {
		ViewGroup child = null;
		while (container != null) {
			child = (ViewGroup) container.findViewById(id);

			if (child != null) {
				break;
			}
			container = (ViewGroup) container.getParent();
		}
		return child;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the presenter makes loadBarcode only store the barcode until a new view is
		// created.
		if (presenter != null) {
			presenter.destroy();
		}
		recyclerView.clearAnimation();
		presenter = null;
	}

	public void setPageName(String pageName) {
		this.mPageName = pageName;
	}

	public void setSpmAB(String spmAB) {
		this.spmAb = spmAB;
	}

	@Override
	public void onScanEmpty() {
		clearItems();
		hideContent();

		// The barcode is encoded as a query value, e.g. "690 1" becomes "690%201".
		String uri = String.format("router://lst_scan_empty?barcode=%s", Uri.encode(barcode));
		Navigator.from(getContext()).to(Uri.parse(uri));
	}

	@Override
	public void trackEmpty(String scanEmptyType) {
		// "barcode" is renamed to "bar_code" to match the property key used by the other events;
		// other types pass through unchanged as the key.
		if (TextUtils.equals(scanEmptyType, "barcode")) {
			scanEmptyType = "bar_code";
		}

		LstTracker.customEvent(mPageName).name("empty").property(scanEmptyType, barcode).send();
	}

	@Override
	public void onSellOutOffers(String sellOutOffers) {
		LstTracker.customEvent(mPageName).name("selloutOffers").property("bar_code", barcode).property("selloutOffers", sellOutOffers).send();
	}

	@Override
	public void onOfferSelected(final Offer offer) {
		// Adding the call to the set cancels it when the fragment is destroyed; on error the offer
		// is shown as if it had no series.
		mCompositeSubscription.add(presenter.loadSeriesOffers(offer.id).subscribe(new SimpleSubscriber() {

			@Override
			public void onError(Throwable err) {
				showOffer(offer);
			}

			@Override
			public void onNext(Object o) {
				showSeries((ArrayList<NorsaVan>) o);

			}

			private void showSeries(ArrayList<NorsaVan> offers) {
				// An empty series or a sold-out offer takes the single-offer path, with the series
				// copied onto the offer.
				if (CollectionUtils.isEmpty(offers) || offer.sellout) {
					offer.seriesOffers = new ArrayList<>(offers);
					showOffer(offer);
				} else {
					// With bucketing on, the offer is listed alone in series mode and an exposure
					// is reported; otherwise add-to-cart opens directly, tagged as the series
					// path.
					if (isBucketEnabled()) {
						offer.seriesOffers = offers;

						ArrayList<Offer> newOffer = new ArrayList<>();
						newOffer.add(offer);

						showOffers(newOffer, true);

						LstTracker.exposureEvent(mPageName).name("tongxiliedj")
								.spm(spmAb + ".tongxiliedj.1")
								.property("bar_code", barcode)
								.property("objs", joinSeriesIds(offers))
								.property("obj_type", "offer")
								.property("spm-cnt", spmAb + ".tongxiliedj.1")
								.send();
					} else {
						showOfferDetail(offer, true);
					}
				}
			}
		}));
	}

	/**
	 * A sold-out offer is listed so the user sees it; any other offer goes straight to
	 * add-to-cart.
	 */
	private void showOffer(Offer offer) {
		if (offer.sellout) {
			ArrayList<Offer> offers = new ArrayList<>();
			offers.add(offer);
			showOffers(offers, false);
		} else {
			showOfferDetail(offer, false);
		}
	}

	private void showOfferDetail(Offer offer, boolean refresh) {
		// "100" marks the series path and "1" the direct path in the spm, e.g. spmAb +
		// ".jiagou.100".
		String index = refresh ? "100" : "1";

		// The panel is hidden and emptied before add-to-cart opens.
		hideContent();
		clearItems();

		LstTracker.clickEvent(mPageName)
				.updateSpm(true)
				.name("jiagou")
				.spm(spmAb + ".jiagou." + index)
				.property("item_id", offer.id)
				.send();

		OfferActions.addToCart(getContext(), offer.id, spmAb + ".jiagou." + index, null, "scanSupply");
	}

	/**
	 * The adapter is notified only when something was actually removed.
	 */
	private void clearItems() {
		if (!CollectionUtils.isEmpty(mItems)) {
			mItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showOffersList(ArrayList<Offer> offers) {
		showOffers(offers, false);
	}

	/**
	 * Replaces both the items and the id map, attaches click handlers to each item, notifies the
	 * adapter once, then tells the callback loading has finished.
	 */
	private void showOffers(ArrayList<Offer> offers, final boolean fromSeries) {
		showContent();
		mItems.clear();
		offersById.clear();
		for (final Offer offer : offers) {
			offersById.put(offer.id, offer);

			final OfferItem offerItem = new OfferItem(offer, fromSeries);
			offerItem.setOnDetailClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail handler reads its offer from the clicked view's tag rather than
					// from the loop; a view with no tag does nothing.
					Offer offer = (Offer) v.getTag();
					if (offer != null) {
						String pageSpm = LstTracker.getSpmInfo() == null ? "" : LstTracker.getSpmInfo().getSpmAB();

						// Offers listed from a series all report the fixed index 101 instead of
						// their own position.
						String index = String.valueOf(offer.__index__);
						if (fromSeries) {
							index = "101";
						}

						LstTracker.clickEvent(LstTracker.getPageInfo().getPageName())
								.control("clickdetail")
								.updateSpm(true)
								.view(v)
								.spm(pageSpm + ".clickdetail." + index)
								.property("item_id", offer.id)
								.args(TrackUtils.getPageArgs(LstTracker.getPageInfo().getPageName()))
								.scm(offer.scm)
								.traceId(offer.__trace_id__)
								.send();

						ServiceLocator.getService(CartService.class)
								.openOfferDetail(v.getContext(), ((Offer) v.getTag()).getId(), null, null, offer.scm);
					}
				}
			});

			offerItem.setOnAddCartClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add-to-cart handler uses the offer captured from the loop.
					OfferActions.addToCart(v.getContext(), offer.id, null, null, "scanSupply");
					trackOfferClick(v, offer, fromSeries);
				}
			});

			mItems.add(offerItem);
		}
		adapter.notifyDataSetChanged();

		if (callback != null) {
			callback.onLoadingChanged(false);
		}
	}

	/**
	 * Updates the flag and pushes the new value to the bound action when one is set.
	 */
	private void setFavorite(Offer offer, Boolean favStatus) {
		offer.inFavorite = favStatus;
		if (offer.inFavoriteSetAction != null) {
			offer.inFavoriteSetAction.call(favStatus);
		}
	}

	@Override
	public void onFavResult(HashMap<String, Boolean> favs) {
		if (favs != null) {
			// Ids for offers not in the current list are ignored.
			for (String offerId : favs.keySet()) {
				if (offersById.containsKey(offerId)) {
					setFavorite(offersById.get(offerId), favs.get(offerId));
				}
			}
		}
	}

	/**
	 * Both branches send the same event and differ only in the spm suffix: the offer's own index,
	 * or 101 for series offers.
	 */
	private void trackOfferClick(View v, Offer offer, boolean fromSeries) {
		if (!fromSeries) {
			String pageSpm = LstTracker.getSpmInfo() == null ? "" : LstTracker.getSpmInfo().getSpmAB();
			LstTracker.clickEvent(LstTracker.getPageInfo().getPageName())
					.control("jiagou")
					.updateSpm(true)
					.view(v)
					.spm(pageSpm + ".jiagou." + offer.__index__)
					.property("item_id", offer.id)
					.args(TrackUtils.getPageArgs(LstTracker.getPageInfo().getPageName()))
					.scm(offer.scm)
					.traceId(offer.__trace_id__)
					.send();
		} else {
			String pageSpm = LstTracker.getSpmInfo() == null ? "" : LstTracker.getSpmInfo().getSpmAB();
			LstTracker.clickEvent(LstTracker.getPageInfo().getPageName())
					.control("jiagou")
					.updateSpm(true)
					.view(v)
					.spm(pageSpm + ".jiagou.101")
					.property("item_id", offer.id)
					.args(TrackUtils.getPageArgs(LstTracker.getPageInfo().getPageName()))
					.scm(offer.scm)
					.traceId(offer.__trace_id__)
					.send();
		}
	}

	@Override
	public void onOffersLoadedFailed(Throwable err) {
		// Shows a toast and reports loading as visible, then empties and hides the list.
		showNetworkError(err);
		clearItems();
		hideContent();
	}

	@Override
	public void showLoading() {
		// Only one dialog is kept; repeated calls reuse the open one.
		if (mDialog == null) {
			mDialog = LoadingDialogs.show(getContext());
		}
	}

	@Override
	public void hideLoading() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Cleared so the next showLoading creates a fresh dialog.
			mDialog = null;
		}
	}

	private void showContent() {
		recyclerView.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.VISIBLE);
	}

	private void showNetworkError(Throwable throwable) {
		ToastHelper.show(AppContext.getApplication(), R.string.common_network_error);
		if (callback != null) {
			callback.onLoadingChanged(true);
		}
	}

	/**
	 * The list is cleared and hidden only when the exit animation ends, then the callback is told
	 * loading is visible again.
	 */
	private void dismissOffers() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.share_sdk_anim_dialog_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clearItems();
				hideContent();

				if (callback != null) {
					callback.onLoadingChanged(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		recyclerView.startAnimation(animation);
	}

	/**
	 * The barcode is stored even before the view exists; the search then runs from onCreateView.
	 */
	public void loadBarcode(String barcode, boolean manualInput) {
		this.barcode = barcode;
		this.manualInput = manualInput;

		if (presenter == null) {
			return;
		}
		presenter.searchBarcode(barcode);
	}

	/**
	 * Consumes the back press only while the panel is visible, so the host handles it otherwise.
	 */
	public boolean onBackPressed() {
		if (isContentVisible()) {
			dismissOffers();
			return true;
		}

		return false;
	}

	private boolean isContentVisible() {
		return mContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void trackScanResult(ArrayList<Offer> offers, String bucket) {
		// Nothing is reported until both the page name and spm prefix have been set.
		if (TextUtils.isEmpty(mPageName) || TextUtils.isEmpty(spmAb)) {
			return;
		}

		// A click and an exposure event share the same spm, e.g. spmAb + ".saoma.1" for a scan.
		LstTracker.clickEvent(mPageName)
				.name(manualInput ? "shurutiaoma" : "saoma")
				.spm(spmAb + (manualInput ? ".shurutiaoma.1" : ".saoma.1"))
				.property("bar_code", barcode)
				.property("objs", joinOfferIds(offers))
				.property("bucket", bucket)
				.send();

		LstTracker.exposureEvent(mPageName)
				.name(manualInput ? "shurutiaoma" : "saoma")
				.spm(spmAb + (manualInput ? ".shurutiaoma.1" : ".saoma.1"))
				.property("bar_code", barcode)
				.property("objs", joinOfferIds(offers))
				.property("obj_type", "offer")
				.property("spm-cnt", spmAb + (manualInput ? ".shurutiaoma.1" : ".saoma.1"))
				.property("bucket", bucket)
				.send();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCompositeSubscription != null) {
			mCompositeSubscription.unsubscribe();
		}
	}

	/**
	 * Each offer adds "id.1.index;", e.g. offers A at index 0 and B at index 1 give
	 * "A.1.0;B.1.1;"; an empty or null list gives "".
	 */
	private String joinOfferIds(ArrayList<Offer> offers) {
		if (CollectionUtils.isEmpty(offers)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < offers.size(); i++) {
			sb.append(offers.get(i).id);
			sb.append(".1");
			sb.append(".");
			sb.append(offers.get(i).__index__);
			sb.append(";");
		}
		return sb.toString();
	}

	/**
	 * Null entries are skipped and each remaining series offer adds "offerId.1.1;".
	 */
	private String joinSeriesIds(ArrayList<NorsaVan> seriesOffers) {
		if (CollectionUtils.isEmpty(seriesOffers)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < seriesOffers.size(); i++) {
			if (seriesOffers.get(i) == null) {
				continue;
			}

			sb.append(seriesOffers.get(i).offerId);
			sb.append(".1");
			sb.append(".1");
			sb.append(";");
		}
		return sb.toString();
	}

	private boolean isBucketEnabled() {
		return bucketEnabled;
	}

	/**
	 * onLoadingChanged gets false after a list is shown and true after dismissal or a network
	 * error.
	 */
	public interface Callback {
		void onOfferEvent(OfferEvent event);

		void onLoadingChanged(boolean visible);
	}
}
