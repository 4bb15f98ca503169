/*
 * Receives results from ShelfPresenter: loading start and stop, search offers or an empty result,
 * trace and sell-out data, recommendation rows and errors.
 */
package shelf.result;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.Trace;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface ShelfCallback {
	public void startLoading();

	 public void stopLoading();

	public void onRecommandOffers(List<AbstractFlexibleItem> offers);

	public void trace(Trace trace);

	 public void onSellOutOffers(String sellTrace);

	 public void onOffers(List<Offer> offers);

	 public void onEmptyOffers(OffersResult offersResult);

	 public void error(Throwable error);
}
