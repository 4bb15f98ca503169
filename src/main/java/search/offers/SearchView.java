/*
 * Callbacks the presenter uses to update the search screen: loading and error states, offer and
 * series results, favorite flags, brand coupons, and the already shown offers for later pages.
 */
package search.offers;

import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;

import java.util.ArrayList;
import java.util.HashMap;

public interface SearchView {

    void showLoading(boolean show);

    void onLoadError(int beginPage, Throwable error);

    void onLoadingResult(int page);

    void onFavResult(HashMap<String, Boolean> result);

    void onLoadBrandCoupons(String sceneKeywords);

    String onExposeOffers();

    void onOffersResult(String keywords, int page, OffersResult offerResult);

    void onSeriesOffersResult(String seriesId, ArrayList<NorsaVan> offers);
}
