/*
 * Drives the search prompt view from the shared SearchModel, requesting hints, history and banners
 * and running searches. Hint and search requests live in searchSubscriptions and banner requests
 * in bannerSubscriptions, so loading or clearing history cancels pending hints and searches
 * without touching banners. A search ends either in a shortcut view for a usable direct-search
 * result or in a SearchEvent posted on the view context's event bus. subscribe replaces both
 * groups and unsubscribe cancels them. Work added after unsubscribe and before the next subscribe
 * is cancelled at once.
 */
package search.prompt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import app.event2.EventBus2;
import app.log.Logger2;
import app.search.data.SearchEvent;
import app.search.data.SearchModel;
import app.util3.NullableHolder;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SearchPromptPresenterImpl implements SearchPromptPresenter {
    public SearchPromptView view;
    public SearchResultContract.Model model;
    public CompositeSubscription searchSubscriptions = new CompositeSubscription();
    public CompositeSubscription bannerSubscriptions = new CompositeSubscription();

    public SearchPromptPresenterImpl(SearchPromptView view) {
        this.view = view;
        this.model = SearchModel.getInstance();
    }

    @Override
    public void loadHints(final String keyword) {
        // The view receives the keyword along with its hints, so it can match results to the text
        // that asked for them. Errors are only logged, and the view is not told.
        searchSubscriptions.add(model.getHintList(keyword).subscribe(new Subscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger2.logError(SearchPromptPresenterImpl.class, "", e);
            }

            @Override
            public void onNext(String[] hints) {
                view.onHintList(keyword, hints);
            }
        }));
    }

    @Override
    public void clearHistory() {
        // clear cancels pending hints and searches but keeps the group usable, unlike unsubscribe.
        searchSubscriptions.clear();
        view.onHistory(model.clearHistory());
    }

    @Override
    public void subscribe() {
        searchSubscriptions = new CompositeSubscription();
        bannerSubscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        if (searchSubscriptions != null && !searchSubscriptions.isUnsubscribed()) {
            searchSubscriptions.unsubscribe();
        }

        if (bannerSubscriptions != null && !bannerSubscriptions.isUnsubscribed()) {
            bannerSubscriptions.unsubscribe();
        }
    }

    /**
     * Returns true only when the result type is "direct_search", a shortcut exists, and its title
     * and url are non-empty. The model records the direct search before the title and url are
     * checked. For example, a direct_search result with an empty url is recorded, returns false,
     * and then falls through to the normal SearchEvent.
     */
    public final boolean handleDirectSearch(String query, SearchResult rtn) {
        ShortCutModel directSearch = rtn.directSearch;
        if (!"direct_search".equals(rtn.type)
                || directSearch == null) {
            return false;
        }

        SearchModel.getInstance().onDirectSearch(query);

        String directSearchType = directSearch.type;
        String title = directSearch.title;
        String url = directSearch.url;

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return false;
        }

        view.onShowShortCutView(directSearch, directSearchType);

        return true;
    }

    @Override
    public void search(final CharSequence s, final boolean submit) {
        // A null or empty query starts no request and leaves the loading state untouched.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        final String query = s.toString();

        GetOffersApiRequest request = new GetOffersApiRequest();
        request.keywords = query;
        request.needDefaultOfferResult = true;
        request.themeEnable = true;
        request.sourceScene = "lst_searchpage";
        request.needRealTimeSearch = true;
        request.exposeOffers = "";

        searchSubscriptions.add(model.search(request, true).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onStart() {
                super.onStart();

                if (view != null) {
                    view.startLoading();
                }
            }

            @Override
            public void onCompleted() {

            }

            // On failure the view gets onLoadError, not stopLoading.
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onLoadError();
                }
            }

            @Override
            public void onNext(SearchResult rtn) {
                // Loading stops before the result is inspected, so a null result ends the spinner
                // but posts nothing.
                if (view != null) {
                    view.stopLoading();
                }

                if (rtn != null) {
                    boolean directSearchResult = handleDirectSearch(query, rtn);

                    if (directSearchResult) {
                        return;
                    }

                    NullableHolder.requireNonNull(s);
                    NullableHolder.requireNonNull(submit);
                    // The event carries the result's offer list, the original query text and the
                    // submit flag.
                    EventBus2.getInstance(view.getContext()).publishSubject(SearchEvent.class)
                            .onNext(new SearchEvent(rtn.offerResult, s.toString(), submit));
                }
            }
        }));
    }

    @Override
    public void loadHistory() {
        // Cancels pending hints and searches before showing the stored history, so late hint
        // results cannot overwrite it.
        searchSubscriptions.clear();
        view.onHistory(model.getHistory());
    }

    @Override
    public void showHotSearch(List<TipWordModel> tipWordModels) {
        view.onHotSearch(tipWordModels);
    }

    @Override
    public void showHotTheme(JSONObject hotTheme) {
        view.onHotTheme(hotTheme);
    }

    @Override
    public void showAdvertiseBanner(AdvertiseBannerModel advertiseBannerModel) {
        view.onAdvertiseBanner(advertiseBannerModel);
    }

    @Override
    public void loadAdvertiseBanner(String resourceId) {
        // A null or empty resourceId sends no request.
        if (TextUtils.isEmpty(resourceId)) {
            return;
        }

        bannerSubscriptions.add(model.queryAdvertiseBanner(resourceId).subscribe(new Subscriber<AdvertiseBannerModel>() {
            @Override
            public void onCompleted() {

            }

            // Banner errors are ignored, so the view simply gets no onAdvertiseBanner call.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AdvertiseBannerModel bannerModel) {
                view.onAdvertiseBanner(bannerModel);
            }
        }));
    }
}
