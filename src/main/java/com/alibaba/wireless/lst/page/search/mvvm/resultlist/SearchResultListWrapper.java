/*
 * Shows search offers page by page in a SuperRecyclerView and, when a first page comes back short
 * and asks for extension, adds recommendation items after it. Pages are not fetched here:
 * requestPage publishes a beginPage filter event, and the results come back through
 * handleOffersResult or onLoadError, which drop any reply whose page differs from beginPage.
 * loadState holds the paging state as a number that loadMore, retryLoad and the adapter footer all
 * branch on. The recommendation phase is marked by beginPage equal to Integer.MAX_VALUE - 1 and is
 * served by RecommendLoader through offersCallback.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import app.recommend.offer.OffersCallback;
import app.recommend.offer.RecommendLoader;
import app.offer.util.OfferIndexer;
import app.search.data.SearchSwitches;
import app.search.data.SearchTracker;
import app.search.data.KeyValueFilterEvent;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.log.Logger2;
import app.event2.EventBus2;
import app.list.more.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SearchResultListWrapper implements OnLoadMoreListener {

    /**
     * Static, so every instance shares it. A page with fewer items than this ends search paging,
     * and it also sets the index offset of each page.
     */
    public static int pageSize = 10;
    public SuperRecyclerView recyclerView;

    /**
     * Set to 100 when a request starts, 102 after a full page, 103 on a page error, 104 when a
     * short first page needs recommendations, 105 when nothing more will load, and 106 when
     * recommendations fail.
     */
    public int loadState;

    /**
     * The page whose reply is awaited, which is used to reject stale replies. Integer.MAX_VALUE -
     * 1 means the recommendation request is pending or done.
     */
    public int beginPage;
    /**
     * Holds only the most recent page, not the whole list. submitSearch sends its offer ids to the
     * recommender.
     */
    public ArrayList<JSONObject> items;
    public String keyword;
    /**
     * Taken from a result only when extension is needed, and then sent as categoryId with the
     * recommendation request.
     */
    public String predictedCategory;

    public StaggeredGridLayoutManager staggeredLayoutManager;
    public ResultAdapter adapter;

    /**
     * Catches IndexOutOfBoundsException during layout and scrolling and only logs it, so the list
     * keeps running when adapter data and layout state disagree.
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
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger2.trace("probe", "meet a IOOBE when scrollVerticallyBy in RecyclerView");
                // Reports that no distance was scrolled when the scroll fails.
                return 0;
            }
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Turning predictive animations off keeps the layout on a single pass, which suits the
            // null item animator set in the constructor.
            return false;
        }
    }

    public SearchResultListWrapper(SuperRecyclerView recyclerView,
                                   CompositeSubscription subscriptions) {

        this.recyclerView = recyclerView;
        // The adapter is built before the layout manager, through createAdapter, so a subclass can
        // supply its own adapter.
        adapter = createAdapter(this, subscriptions);

        // When the switch is on, the list uses two columns from getSpanCount. Gap handling and
        // prefetch are turned off, and the grid decoration supplies spacing. Otherwise the
        // exception-catching linear manager is used.
        if (SearchSwitches.getInstance().isStaggeredLayoutEnabled()) {
            staggeredLayoutManager = new LstStaggeredGridLayoutManager(getSpanCount(),
                    StaggeredGridLayoutManager.VERTICAL);
            staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            staggeredLayoutManager.setItemPrefetchEnabled(false);
            this.recyclerView.setLayoutManager(staggeredLayoutManager);
            // 针对 StaggeredGridLayoutManager 使用自定义的 ItemDecoration 设置边距
            this.recyclerView.addItemDecoration(new GridSpaceItemDecoration());
        } else {
            // 线性布局
            LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(recyclerView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.setItemPrefetchEnabled(false);
            this.recyclerView.setLayoutManager(linearLayoutManager);
        }

        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Registers this object as the load-more listener. The value 5 is the item threshold
        // handed to the library.
        this.recyclerView.setupMoreListener(this, 5);
        this.recyclerView.getRecyclerView().setItemAnimator(null);
    }

    public String getAdapterInfo() {
        return adapter != null ? adapter.getOfferIdsJoined() : "";
    }

    /**
     * Only records the page and marks the state as loading. The actual fetch is driven by whoever
     * listens for the KeyValueFilterEvent, and its reply must carry the same beginPage.
     */
    public final void requestPage(int beginPage) {
        this.beginPage = beginPage;
        this.loadState = 100;
        KeyValueFilterEvent event = new KeyValueFilterEvent("beginPage", beginPage);
        EventBus2.getInstance(recyclerView.getContext()).publishSubject(KeyValueFilterEvent.class).onNext(event);
        Logger2.logMessage(SearchResultListWrapper.class, "keyValueFilterEvent: " + event);
    }

    public final void resetToFirstPage() {
        // This sentinel page number makes onOffersLoaded accept the recommendation reply and lets
        // retryLoad tell a recommendation retry apart from a page retry.
        this.beginPage = Integer.MAX_VALUE - 1;
        this.loadState = 100;
        submitSearch();
    }

    public void retryLoad() {
        recyclerView.setLoadingMore(true);
        recyclerView.showMoreProgress();
        // The loading indicator is turned on in every case, but only the error state 103 sends a
        // new request: the recommendation request for the sentinel page, or the same page again
        // otherwise.
        if (loadState == 103) {
            if (beginPage == Integer.MAX_VALUE - 1) {
                resetToFirstPage();
            } else {
                requestPage(beginPage);
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null && recyclerView.getRecyclerView() != null) {
            recyclerView.getRecyclerView().scrollToPosition(0);
        }
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        Logger2.logMessage(SearchResultListWrapper.class, "onMoreAsked numberOfItems : " + numberOfItems + "\n"
                + "numberBeforeMore" + numberBeforeMore + "\n"
                + "currentItemPos" + currentItemPos);
        loadMore();
    }

    public void unregisterCallback() {
        // Detaches offersCallback from RecommendLoader, so call it when the list goes away.
        RecommendLoader.release(offersCallback);
    }

    public void onLoadError(int beginPage) {
        // An error for a page other than the one awaited is ignored.
        if (this.beginPage != beginPage) {
            return;
        }
        loadState = 103;
        // The load-more indicator is hidden only for later pages. For page 1 it is left as it is.
        if (beginPage > 1) {
            recyclerView.setLoadingMore(false);
            recyclerView.hideMoreProgress();
        }
        Logger2.logMessage(SearchResultListWrapper.class, "error beginPage : " + this.beginPage);
        adapter.updateFooterStatus(this.beginPage, loadState);
    }

    public void startLoad(int beginPage) {
        this.loadState = 100;
        this.beginPage = beginPage;
        // Page 1 starts a new search, so the previous offers are cleared before its results
        // arrive.
        if (beginPage == 1) {
            clearAdapter();
        }
    }

    public ResultAdapter createAdapter(SearchResultListWrapper wrapper, CompositeSubscription subscriptions) {
        return new ResultAdapter(wrapper, subscriptions);
    }

    public void applyFilters(HashMap<String, Boolean> configs) {
        if (adapter != null) {
            adapter.updateFavorites(configs);
        }
    }

    public final void submitSearch() {
        // build an JSONObject for search
        JSONObject object = new JSONObject();
        // Sends the keyword, the predicted category and the comma-joined offer ids of the last
        // page as the extra parameters of a MIX_SERCH_INPUT recommendation request.
        object.put("query", keyword);
        object.put("categoryId", predictedCategory);
        object.put("itemList", joinOfferIds(items));
        RecommendLoader loader = RecommendLoader.forCallback(offersCallback);
        loader.setScene("MIX_SERCH_INPUT");
        loader.setBizTag(getPageName());
        loader.setChannel(getSpmId());
        loader.setExtraParams(object.toJSONString());
        loader.load();
    }

    public void loadMore() {
        boolean loading = false;
        // State 102 moves on to the next page, and state 104 switches to recommendations. Any
        // other state stops the load-more indicator, so calls during loading, after an error or
        // after the end do nothing else.
        if (loadState == 102) {
            requestPage(beginPage + 1);
            loading = true;
        } else if (loadState == 104) {
            resetToFirstPage();
            loading = true;
        }
        if (loading) {
            recyclerView.setLoadingMore(true);
            recyclerView.showMoreProgress();
        } else {
            recyclerView.setLoadingMore(false);
            recyclerView.hideMoreProgress();
        }
    }

    public final void clearAdapter() {
        // The cast picks the List overload. Passing null empties the adapter.
        adapter.setFlexItems((List<AbstractFlexibleItem>) null);
    }

    public final boolean hasTopBrand(SNBusinessResult snBusinessResult) {
        // A null result counts as zero values. The && then stops before getValues is read, so a
        // null result gives false. One value counts only if it is selected, and two or more always
        // count.
        int resultItemCount = snBusinessResult == null ? 0 : CollectionUtils.sizeOf(snBusinessResult.getValues());
        return (resultItemCount == 1 && snBusinessResult.getValues().get(0).isSelected()) || resultItemCount > 1;
    }

    /**
     * Does nothing if the offer id is not in the adapter. A click on similar offers is tracked
     * only when the list is non-empty.
     */
    public void setSeriesOffers(String offerId, ArrayList<NorsaVan> seriesOffers) {
        if (adapter == null) {
            return;
        }

        JSONObject offer = adapter.findOffer(offerId);
        if (offer != null) {
            offer.put("seriesOffers", seriesOffers);
            if (seriesOffers != null && seriesOffers.size() > 0) {
                SearchTracker.getInstance().clickSimilarOffer(offerId);
            }
            // Redraws the whole list because only the offer's JSON was changed.
            adapter.notifyDataSetChanged();
        }
    }

    public void handleOffersResult(String keyword, int beginPage, final OffersResult offersResult) {

        this.keyword = keyword;

        // The A/B bucket and the keyword are applied before the stale-page check, so even a
        // discarded reply activates its bucket.
        if (!TextUtils.isEmpty(offersResult.bucketInfo)) {
            UTABTest.activateServer(offersResult.bucketInfo);
        }

        if (this.beginPage != beginPage) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        items = offersResult.getItems();
        // The number of offers on earlier pages. For example, page 3 gives (3 - 1) * 10 = 20,
        // which is used as the starting index for this page's items.
        int prevCount = (beginPage - 1) * pageSize;
        reportExposure(prevCount);

        // Page 1 replaces the list and sends the search tracking hit. The extend-words bar and the
        // top-brand header are set only when the page has offers; otherwise they are cleared.
        if (beginPage == 1) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
            hitBuilder.setControlName("click_search");
            hitBuilder.putProperty("event", "search");
            hitBuilder.putProperty("keyword", keyword);
            hitBuilder.putProperty("predictedDeafCat", offersResult.predictedDeafCat);
            hitBuilder.putProperty("objs", offersResult.trace.objs);
            hitBuilder.putProperty("offerCount", offersResult.trace.offerCount);
            hitBuilder.send2();
            int offerCount = CollectionUtils.sizeOf(items);

            if (offerCount > 0 && offersResult.extendBarVO != null && offersResult.extendBarVO.extendWords != null) {
                adapter.setExtendResult(offersResult.extendBarVO);
                SearchTracker.getInstance().qrwExpose(offersResult.extendBarVO);
            } else {
                adapter.setExtendResult((ExtendResult) null);
            }

            if (hasTopBrand(offersResult.getTopBrandResult()) && CollectionUtils.sizeOf(items) > 0) {
                adapter.setBusinessResult(offersResult.getTopBrandResult());
                String topBrand = null;
                // The top brand names are joined with commas for the brand exposure hit, for
                // example "A,B" for two values.
                if (offersResult.getTopBrandResult() != null && CollectionUtils.sizeOf(offersResult.getTopBrandResult().getValues()) > 0) {
                    Joiner joiner = new Joiner(",");
                    joiner.withMapper(new Func1<Object, String>() {
                        @Override
                        public String call(Object o) {
                            return ((SNBusinessResult.SNItem) o).getName();
                        }
                    });
                    topBrand = joiner.join(offersResult.getTopBrandResult().getValues().iterator());
                }

                SearchTracker.getInstance().brandExpose(false, topBrand);
            } else {
                adapter.setBusinessResult((SNBusinessResult) null);
            }

            adapter.setOffers(items);
        } else {
            // Later pages are appended, and an empty later page adds nothing.
            if (CollectionUtils.sizeOf(items) > 0 && adapter != null) {
                adapter.appendOffers(items);
            }
        }

        // A page with fewer than 10 items ends search paging. If the server asks for extension,
        // only page 1 (state 104) goes on to recommendations through loadMore. A later short page
        // sets 105, so loadMore just hides the indicator.
        if (CollectionUtils.sizeOf(items) < pageSize) {
            if (offersResult.needExtendOffer) {
                if (beginPage == 1) {
                    loadState = 104;
                } else {
                    loadState = 105;
                }
                predictedCategory = offersResult.predictedDeafCat;
                // predictedCategory is set first because loadMore may call submitSearch right
                // away, which reads it.
                loadMore();
            } else {
                loadState = 105;
            }
        } else {
            loadState = 102;
        }

        // By this point beginPage may already be the sentinel if loadMore started recommendations,
        // so the footer shows the recommendation loading state.
        adapter.updateFooterStatus(this.beginPage, loadState);
    }

    public final String getPageName() {
        return "Page_LSTSearchList";
    }

    public final String getSpmId() {
        return "a26eq.8270703";
    }

    public final int getSpanCount() {
        return 2;
    }

    public final void reportExposure(int prevCount) {
        OfferIndexer.assignIndexAsStrings(prevCount, items);
    }

    /**
     * Keeps only entries whose itemType is "offer" and joins their ids with commas. For example,
     * an offer with id 1, an entry of another type and an offer with id 3 give "1,3". A null or
     * empty list gives "".
     */
    public static String joinOfferIds(ArrayList<JSONObject> itemList) {
        int itemCount = CollectionUtils.sizeOf(itemList);
        String itemStr = "";
        if (itemCount > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                JSONObject object = itemList.get(i);
                if (object != null && "offer".equals(object.getString("itemType"))) {
                    if (!itemStr.isEmpty()) {
                        itemStr += ",";
                    }
                    itemStr += object.getString("id");
                }
            }
        }
        return itemStr;
    }

    //offers callback
    public OffersCallback offersCallback = new OffersCallback() {
        @Override
        public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean fromCache) {
            // Only accepted while the recommendation request is pending, which is the sentinel
            // page in state 100. Later or repeated replies are ignored. Only head and
            // line-with-result items are kept.
            if (beginPage == Integer.MAX_VALUE - 1 && loadState == 100 && offers != null) {
                List<AbstractFlexibleItem> validItems = new ArrayList<>();
                for (AbstractFlexibleItem item : offers) {
                    if (item instanceof RecommendHeadItem || item instanceof RecommendWithResLineItem) {
                        validItems.add(item);
                    }
                }
                // The old item count is read before setFlexItems changes the adapter. It is used
                // as the position where insertRange places the new items.
                int oldCount = items != null ? adapter.getItemCount() : 0;
                adapter.setFlexItems(validItems);
                adapter.insertRange(beginPage, loadState, oldCount, validItems.size());
                loadState = 105;
                adapter.updateFooterStatus(beginPage, loadState);
            }
        }

        @Override
        public void onOffersLoadedFailed(Throwable e) {
            // A recommendation failure sets 106, which loadMore and retryLoad do not act on, so
            // only the footer shows it.
            loadState = 106;
            adapter.updateFooterStatus(beginPage, loadState);
        }
    };


    /**
     * A plain holder that wraps the item view with no extra state.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {

        public ResultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
