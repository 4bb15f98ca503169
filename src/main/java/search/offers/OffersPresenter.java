/*
 * Declares what a search results screen asks of its presenter: showing a first result set, loading
 * pages and series, changing filters, and starting or stopping its subscriptions.
 */
package search.offers;

import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;

import java.util.HashMap;

public interface OffersPresenter {

    /**
     * 打开搜索结果页展示的结果
     */
    void showOffers(GetOffersApiRequest request, OffersResult offerResult);

    void showKeywordOffers(String keywords, OffersResult offerResult);

    void retry();

    void loadSeries(String seriesId);

    void subscribe();

    void unsubscribe();

    void setPage(String tag, int page);

    /**
     * Returns whether the value actually differed from what the current request held.
     */
    boolean updateFilterValue(String tag, String value);

    void applyFilter(String tag, String value);

    void applyFilters(HashMap<String, String> filters);

    void onFilterChanged(SNBusinessResult data, SNBusinessResult.SNItem item);

}
