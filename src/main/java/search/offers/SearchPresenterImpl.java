/*
 * Drives the search results screen: it builds offer searches, sends them through the model, keeps
 * the request the screen currently shows, and passes results, loading states, errors and favorite
 * lookups to the SearchView. showOffers must run first, since it sets the base request that resets
 * and category handling read and the current request that the filter and page methods edit.
 * Filter, page and filter-panel calls change the current request, usually reset it to page 1, and
 * send it again through requestOffers. Every async load goes into one CompositeSubscription, so
 * unsubscribe cancels them together.
 */
package search.offers;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;

import app.search.data.SearchTracker;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.log.Logger2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenterImpl implements OffersPresenter {

    private SearchView view;
    private SearchResultContract.Model model;
    /**
     * Set in showOffers; onFilterChanged resets to a clone of it, its categoryId is the fallback
     * when a category is deselected, and its inner category id feeds dealWithSameCategory.
     */
    private GetOffersApiRequest baseRequest;
    /**
     * The request whose results the view should show; requestOffers drops a response from any
     * other request object, and the filter methods edit this object in place.
     */
    public GetOffersApiRequest currentRequest;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Selected brand and feature filters keyed by filter title id, serialized as one JSON object
     * into the request's feature field.
     */
    private HashMap<String, JSONObject> featureObjects = new HashMap<>();
    /**
     * Reused description of the selected category, serialized into categoryId; created on the
     * first category change.
     */
    private JSONObject categoryObject;

    public SearchPresenterImpl(SearchView view, SearchResultContract.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void retry() {
        // Restarting at page 1 makes requestOffers send an empty exposeOffers instead of asking
        // the view for already shown offers.
        currentRequest.beginPage = 1;
        requestOffers(currentRequest);
    }

    @Override
    public void subscribe() {
        // A fresh container is needed after unsubscribe, because an RxJava CompositeSubscription
        // that has been unsubscribed cancels anything added to it later.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public void showOffers(GetOffersApiRequest request, OffersResult offerResult) {
        // Set before anything else because applyOffersResult reads baseRequest's inner category
        // id.
        baseRequest = request.cloneRequest();
        // A result handed in is shown without a network call; without one, the request goes to the
        // model.
        if (offerResult != null) {
            applyOffersResult(request, offerResult);
        } else {
            requestOffers(request);
        }
    }

    @Override
    public void showKeywordOffers(String keywords, OffersResult offerResult) {
        // The new request also becomes the base that a full filter reset returns to.
        GetOffersApiRequest request = new GetOffersApiRequest();
        request.keywords = keywords;
        showOffers(request, offerResult);
    }

    @Override
    public void loadSeries(final String seriesId) {
        // Loading is hidden on an error or on a result; onCompleted does nothing.
        view.showLoading(true);
        Subscription subscription = model.searchSeries(seriesId).subscribe(new Subscriber<ArrayList<NorsaVan>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showLoading(false);
            }

            @Override
            public void onNext(ArrayList<NorsaVan> offers) {
                view.showLoading(false);
                view.onSeriesOffersResult(seriesId, offers);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Shows a caller-supplied result; unlike requestOffers, it also asks the view to load brand
     * coupons for the keywords.
     */
    private void applyOffersResult(final GetOffersApiRequest request, OffersResult offerResult) {
        currentRequest = request;
        view.onLoadingResult(request.beginPage);
        if (offerResult != null) {
            // Stamps the result with the request's page so it matches the page passed to the view.
            offerResult.beginPage = request.beginPage;
            view.onOffersResult(request.keywords, currentRequest.beginPage, offerResult.dealWithSameCategory(baseRequest.getInnerCategoryId()));
            view.onLoadBrandCoupons(request.keywords);
            checkSelloutFavorites(offerResult.getItems());
            SearchTracker.getInstance().offerExpose(offerResult, currentRequest);
        }
    }

    /**
     * Sends the request and shows the response only while it is still current. Example: page 2 is
     * loading when a filter changes; applyFilter sets the same object's beginPage to 1, so when
     * page 2 returns, 1 differs from the captured 2 and the response is dropped. setPage instead
     * makes a new clone current, so responses for the older object fail the identity check.
     */
    private void requestOffers(final GetOffersApiRequest request) {
        currentRequest = request;
        view.onLoadingResult(request.beginPage);
        // Theme dynamic auction is always on; the same flag goes into the request and into
        // model.search.
        final boolean needThemeDynamicAuction = true;
        request.themeEnable = needThemeDynamicAuction;
        request.sourceScene = "lst_searchpage";
        request.needRealTimeSearch = true;
        // Page 1 starts with no exposed offers; later pages send what the view reports from
        // onExposeOffers.
        if (request.beginPage == 1) {
            request.exposeOffers = "";
        } else {
            request.exposeOffers = view.onExposeOffers();
        }
        final int page = request.beginPage;
        subscriptions.add(model.search(request, needThemeDynamicAuction).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the view with the request's beginPage as it is when the error
                // arrives.
                view.onLoadError(request.beginPage, e);
            }

            @Override
            public void onNext(SearchResult result) {
                // A null result, or one with no offer result, passes the staleness check but shows
                // nothing.
                OffersResult offerResult = null;
                if (result != null) {
                    offerResult = result.offerResult;
                }
                if (request != currentRequest || request.beginPage != page) {
                    return;
                }
                if (offerResult != null) {
                    offerResult.beginPage = page;
                    // Uses the page captured when this load started; results superseded by a
                    // newer request or page reset are dropped above.
                    view.onOffersResult(request.keywords, page, offerResult.dealWithSameCategory(baseRequest.getInnerCategoryId()));
                    checkSelloutFavorites(offerResult.getItems());
                    SearchTracker.getInstance().offerExpose(offerResult, currentRequest);
                }
            }
        }));
    }

    /**
     * Looks up a field declared directly on GetOffersApiRequest; a missing name throws, is logged
     * and gives null, which sends updateFilterValue to the extra-parameter path.
     */
    public Field findField(String key) {
        try {
            return GetOffersApiRequest.class.getDeclaredField(key);
        } catch (Exception e) {
            Logger2.logError(SearchPresenterImpl.class, "", e);
        }
        return null;
    }

    /**
     * Returns true only when the value actually changed. Known tags are set directly; others go by
     * reflection on a same-named field.
     */
    @Override
    public boolean updateFilterValue(String tag, String value) {
        // TextUtils.equals treats two nulls as equal; a known tag whose value is unchanged falls
        // through to the code below rather than returning here.
        if (TextUtils.equals(tag, "aliDelivery")) {
            if (!TextUtils.equals(value, currentRequest.aliDelivery)) {
                currentRequest.aliDelivery = value;
                return true;
            }
        }
        if (TextUtils.equals(tag, "descendOrder")) {
            if (!TextUtils.equals(value, currentRequest.descendOrder)) {
                currentRequest.descendOrder = value;
                return true;
            }
        }

        if (TextUtils.equals(tag, "filtOfferTags")) {
            if (!TextUtils.equals(value, currentRequest.filtOfferTags)) {
                currentRequest.filtOfferTags = value;
                return true;
            }
        }
        if (TextUtils.equals(tag, "enableCommonSort")) {
            if (!TextUtils.equals(value, currentRequest.enableCommonSort)) {
                currentRequest.enableCommonSort = value;
                return true;
            }
        }

        if (TextUtils.equals(tag, "sortType")) {
            if (!TextUtils.equals(value, currentRequest.sortType)) {
                currentRequest.sortType = value;
                return true;
            }
        }

        if (TextUtils.equals(tag, "tags")) {
            if (!TextUtils.equals(value, currentRequest.tags)) {
                currentRequest.tags = value;
                return true;
            }
        }

        // This tag sets the extendWords field and, unlike the tags above, returns false at once
        // when the value is unchanged.
        if (TextUtils.equals(tag, "extendwords_type")) {
            if (!TextUtils.equals(value, currentRequest.extendWords)) {
                currentRequest.extendWords = value;
                return true;
            }
            return false;
        }

        try {
            Field field = findField(tag);
            if (field != null) {
                // The current value is compared as text; int fields are parsed from the value,
                // and a value that does not fit the field's type is logged below.
                Object curValue = field.get(currentRequest);
                // Example: an int field holding 3 with value "3" compares equal and nothing
                // changes; "4" parses and is set with setInt; "abc" throws NumberFormatException,
                // caught below as an IllegalArgumentException, so false is returned.
                if (!TextUtils.equals(curValue == null ? null : String.valueOf(curValue), value)) {
                    if (field.getType() == int.class) {
                        field.setInt(currentRequest, Integer.parseInt(value));
                    } else {
                        field.set(currentRequest, value);
                    }
                    return true;
                }
            } else {
                // no declared field: keep the value as an extra request parameter
                if (!TextUtils.equals(currentRequest.get(tag), value)) {
                    currentRequest.put(tag, value);
                    return true;
                }

            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Logger2.logError(SearchPresenterImpl.class, "", e);

        }
        return false;
    }

    /**
     * Integer counterpart of updateFilterValue used by setPage: beginPage is set directly, other
     * names by reflection, where the Integer cast expects the field to hold an int. Returns true
     * only on a change.
     */
    public boolean updateIntField(String tag, int value) {
        if (TextUtils.equals(tag, "beginPage")) {
            if (currentRequest.beginPage != value) {
                currentRequest.beginPage = value;
                return true;
            }
        }
        try {
            Field field = findField(tag);
            if (field != null) {
                if (((Integer) field.get(currentRequest)).intValue() != value) {
                    field.set(currentRequest, value);
                    return true;
                }
            }
        } catch (IllegalAccessException e) {
            Logger2.logError(SearchPresenterImpl.class, "", e);
        }
        return false;
    }

    @Override
    public void applyFilter(String tag, String value) {
        // The return value is not checked, so the request is sent even when nothing changed; any
        // tag other than beginPage restarts at page 1.
        updateFilterValue(tag, value);
        if (!TextUtils.equals(tag, "beginPage")) {
            currentRequest.beginPage = 1;
        }
        requestOffers(currentRequest);
    }

    @Override
    public void setPage(String tag, int value) {
        // A page change clones the current request so the new page gets its own current request;
        // responses still in flight for the previous object then fail the identity check in
        // requestOffers.
        if (TextUtils.equals(tag, "beginPage")) {
            final GetOffersApiRequest request = currentRequest.cloneRequest();
            request.beginPage = value;
            requestOffers(request);
            return;
        }
        // Any other int field restarts at page 1 on the same request object.
        currentRequest.beginPage = 1;
        updateIntField(tag, value);
        requestOffers(currentRequest);
    }

    @Override
    public void applyFilters(HashMap<String, String> values) {
        // HashMap iteration order is unspecified, so each tag is applied on its own; a map that
        // contains beginPage skips the reset to page 1.
        Set<String> keys = values.keySet();
        for (String key : keys) {
            updateFilterValue(key, values.get(key));
        }
        if (!values.containsKey("beginPage")) {
            currentRequest.beginPage = 1;
        }
        requestOffers(currentRequest);
    }

    @Override
    public void onFilterChanged(SNBusinessResult result, SNBusinessResult.SNItem item) {
        // Every filter-panel change restarts at page 1.
        currentRequest.beginPage = 1;
        // Both arguments null means a full reset: brand, feature and category selections are
        // cleared and the request becomes a clone of the base request, keeping only the chosen
        // sort type and order.
        if (result == null && item == null) {
            featureObjects.clear();
            if (categoryObject != null) {
                categoryObject.clear();
            }
            final String descendOrder = currentRequest.descendOrder;
            final String sortType = currentRequest.sortType;
            currentRequest = baseRequest.cloneRequest();
            currentRequest.sortType = sortType;
            currentRequest.descendOrder = descendOrder;
            requestOffers(currentRequest);
            return;
        }

        // A selected category is sent as JSON holding its name, id and the filter title;
        // deselecting restores the base request's category id.
        if (result.isTypeCategory()) {
            if (categoryObject == null) {
                categoryObject = new JSONObject();
            }
            categoryObject.clear();
            if (!item.isSelected()) {
                currentRequest.categoryId = baseRequest.categoryId;
            } else {
                categoryObject.clear();
                categoryObject.put("name", item.getName());
                categoryObject.put("id", item.getId());
                categoryObject.put("title", result.getTitle().name);
                SearchTracker.getInstance().clickCate(item.getId());
                currentRequest.categoryId = categoryObject.toJSONString();
            }
            requestOffers(currentRequest);
        } else if (TextUtils.equals(result.getType(), "static")) {
            boolean isSelected = item.isSelected();
            String id = item.getId();
            String type = item.getType();
            if (TextUtils.equals("filtOfferTags", type)) {
                if (isSelected) {
                    SearchTracker.getInstance().clickImport(result.fromFilter);
                }
                applyFilter("filtOfferTags", isSelected ? id : null);
            } else if (TextUtils.equals("aliDelivery", type)) {
                applyFilter("aliDelivery", isSelected ? id : null);
                if (isSelected) {
                    SearchTracker.getInstance().clickAliDelivery(result.fromFilter);
                }
            } else if (TextUtils.equals("enableCommonSort", type)) {
                applyFilter("enableCommonSort", isSelected ? id : null);
                if (isSelected) {
                    SearchTracker.getInstance().clickCommonSort(result.fromFilter);
                }
            } else if (TextUtils.equals("tags", type)) {
                if (TextUtils.equals(id, "195586")) {
                    SearchTracker.getInstance().clickCoupon(result.fromFilter);
                }
                applyFilter("tags", isSelected ? id : null);
            } else {
                // Any other static type is applied by name, reaching a same-named request field or
                // an extra parameter through updateFilterValue.
                applyFilter(type, isSelected ? id : null);
                if (isSelected && TextUtils.equals(type, "filtTags")) {
                    SearchTracker.getInstance().clickTimedPromotion();
                }
            }
        } else {
            // Brand and feature choices are kept one per filter title id; the whole map is
            // serialized into feature, or an empty string when nothing is selected.
            boolean isBrand = result.isTypeBrand();
            if (item.isSelected()) {
                JSONObject object;
                if (isBrand) {
                    object = GetOffersApiRequest.makeBrandObject(result.getTitle().name, item);
                    SearchTracker.getInstance().clickBrand(item.getId(), result.fromFilter);
                } else {
                    object = GetOffersApiRequest.makeFeatureObject(result.getTitle().name, item);
                    SearchTracker.getInstance().clickFeature(item.getId(), result.fromFilter);
                }
                featureObjects.put(result.getTitle().id, object);
            } else {
                featureObjects.remove(result.getTitle().id);
                // When the request has a scene brand id, it is put back under brandId after a
                // deselection so it stays in the feature JSON.
                if (currentRequest.getSceneBrandId() != null) {
                    featureObjects.put("brandId", GetOffersApiRequest.makeBrandObject(currentRequest.getSceneBrandId()));
                }
            }
            currentRequest.feature = featureObjects.isEmpty() ? "" : JSON.toJSONString(featureObjects);
            requestOffers(currentRequest);
        }
    }

    /**
     * Collects the ids of offers flagged sellout and looks them up in one FavoriteApi batch,
     * passing the id-to-boolean map to the view; nothing is sent when no offer is flagged, and a
     * failure is sent as a custom tracking hit with the stack trace.
     */
    private void checkSelloutFavorites(List<JSONObject> list) {
        ArrayList<String> batchIds = new ArrayList<>();
        for (int i = 0, size = CollectionUtils.sizeOf(list); i < size; ++i) {
            JSONObject object = list.get(i);
            if (object != null && object.getBooleanValue("sellout")) {
                batchIds.add(object.getString("id"));
            }
        }
        if (CollectionUtils.isEmptyCollection(batchIds)) {
            return;
        }
        subscriptions.add(FavoriteApi.findBatch(batchIds).subscribe(new Subscriber<HashMap<String, Boolean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("search");
                hitBuilder.setControlName("favbatchfinderror");
                hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
                hitBuilder.send2();
            }

            @Override
            public void onNext(HashMap<String, Boolean> result) {
                view.onFavResult(result);
            }
        }));
    }

}
