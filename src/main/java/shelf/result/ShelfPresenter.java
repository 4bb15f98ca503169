/*
 * Loads shelf search results and recommendations and reports them through a ShelfCallback.
 * loadOffers runs one RxJava search at a time, cancelling any earlier subscription, and turns its
 * result into trace, sell-out, offer or empty callbacks. trackPage asks the recommendation loader
 * for offers, and this class, as its OffersCallback, hands them on with a no-offer row in front.
 * detach cancels the search and releases the loader.
 */
package shelf.result;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.barcodecargo.photo.shelf.model.ShelfScanBarcode;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;

import app.offer.util.OfferIndexer;
import app.recommend.offer.OffersCallback;
import app.recommend.offer.RecommendLoader;
import app.search.data.SearchModel;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ShelfPresenter implements OffersCallback {
	public ShelfCallback view;
	public CompositeSubscription subscriptions;

	public ShelfPresenter(ShelfCallback callback) {
		this.view = callback;
	}

	public void trackPage() {
		RecommendLoader loader = RecommendLoader.forCallback(this);
		loader.setScene("MY_PROFILE");
		loader.setBizTag(getPageName());
		loader.setChannel(getTrackingCode());
		loader.loadOffers(true);
	}

	@Override
	public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean fromCache) {
		// The no-offer row always comes first, so the view shows it above the recommendations; on
		// failure it is the only row.
		List<AbstractFlexibleItem> items = new LinkedList<>();
		items.add(new NoOfferItem());
		items.addAll(offers);
		view.onRecommandOffers(items);
		view.stopLoading();
	}

	@Override
	public void onOffersLoadedFailed(Throwable error) {
		List<AbstractFlexibleItem> items = new LinkedList<>();
		items.add(new NoOfferItem());
		view.onRecommandOffers(items);
		view.stopLoading();
	}

	public void loadOffers(int page, List<ShelfScanBarcode> imageBarCodeParam, final int pageSize) {
		// Unsubscribing the previous request first means an earlier, slower page can no longer
		// deliver results after a newer one has started.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}

		subscriptions = new CompositeSubscription();
		Intent intent = new Intent();
		// The barcode list is serialized to JSON inside a router URI so buildFromIntent can read
		// it like a search page intent; the paging fields are set on the built request afterwards.
		Uri uri = Uri.parse("router://lst_page_search").buildUpon()
				.appendQueryParameter("sourceScene", "lst_imagebarcode")
				.appendQueryParameter("imageBarCodeParam", JSON.toJSONString(imageBarCodeParam))
				.build();
		intent.setData(uri);
		GetOffersApiRequest request = GetOffersApiRequest.buildFromIntent(intent);
		request.pageSize = pageSize;
		request.beginPage = page;

		subscriptions.add(SearchModel.getInstance().search(request, true).subscribe(new Subscriber<SearchResult>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (view != null) {
					view.error(e);
				}
			}

			@Override
			public void onNext(SearchResult result) {
				OffersResult offersResult = null;
				if (result != null) {
					offersResult = result.offerResult;
				}


				if (view != null && offersResult != null) {
					ArrayList<Offer> offers = offersResult.getOffers();

					if (offersResult.trace != null) {
						view.trace(offersResult.trace);
						if (offersResult.trace != null && !TextUtils.isEmpty(offersResult.trace.selloutTrace)) {
							view.onSellOutOffers(offersResult.trace.selloutTrace);
						}
					}
					OfferIndexer.assignIndex(offers);
					// Only a non-empty page stops the loading indicator here; an empty result goes
					// whole to onEmptyOffers.
					if (!CollectionUtils.isEmptyCollection(offers)) {
						view.stopLoading();
						view.onOffers(offers);
					} else {
						view.onEmptyOffers(offersResult);
					}
				}
			}


			@Override
			public void onStart() {
				super.onStart();
				if(view != null){
					view.startLoading();
				}
			}
		}));
	}

	public void detach() {
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		RecommendLoader.release(this);
	}

	public final String getPageName() {
		return "Page_LSTShelvesResult";
	}

	public final String getTrackingCode() {
		return "a26eq.12013682";
	}
}
