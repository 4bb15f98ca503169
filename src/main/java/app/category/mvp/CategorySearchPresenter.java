/*
 * Runs offer searches for a category page and turns filter choices into edits on one mutable
 * request, which is then searched again. setRequest must be called first: it stores the request,
 * keeps a clone as the baseline, clears old filter state and searches. applyFilter, searchPage,
 * onItemSelected and resetFilters then change `request` and call search. Each search cancels the
 * previous subscription before starting, so a superseded search stops reporting to the listener,
 * and results arrive on the main thread. Brand and feature choices build up in featureMap, which
 * is serialised into request.feature, and a chosen category goes through categoryJson into
 * request.categoryId.
 */
package app.category.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.taobao.monitor.adapter.TBAPMAdapterSubTaskManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.log.Logger2;
import app.search.data.SearchModel;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import search.offers.SearchPresenterImpl;

public class CategorySearchPresenter {
    /**
     * Names the performance subtask started by each search and ended in onNext or onError;
     * cancelling a search does not end it.
     */
    private final String traceName = "category_search";
    SearchModel searchRepository;
    Subscription subscription;
    GetOffersApiRequest request;
    /**
     * Snapshot cloned in setRequest; resetFilters and deselecting a category restore values from
     * it.
     */
    GetOffersApiRequest baseRequest;
    /**
     * Keyed by filter title id, or "brandId" for the scene brand, with one JSON object per chosen
     * brand or feature filter.
     */
    final HashMap<String, JSONObject> featureMap=new HashMap<>();
    public String sourceScene;
    public CategorySearchPresenter(String sourceScene){
        this.sourceScene=sourceScene;
        searchRepository = SearchModel.getInstance();
    }
    /**
     * The callbacks below read request.beginPage when they run, not when the search began, so the
     * page reported is whatever the shared request holds at that moment.
     */
    public void search(final GetOffersApiRequest request){
        request.sourceScene = sourceScene;
        // Cancelling first keeps at most one subscription live, so results from an older request
        // cannot overwrite newer ones.
        cancelSearch();
        TBAPMAdapterSubTaskManager.onStartTask(traceName);
        subscription = searchRepository.search(request, true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchResult>() {
            @Override
            public void onStart() {
                if (listener!=null){
                    listener.onStart2(request.beginPage);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                TBAPMAdapterSubTaskManager.onEndTask(traceName);
                if (listener!=null){
                    listener.onFailure(request.beginPage, e);
                }
            }

            @Override
            public void onNext(SearchResult searchResult) {
                TBAPMAdapterSubTaskManager.onEndTask(traceName);
                if (listener!=null){
                    listener.onSuccess(request.beginPage, searchResult);
                }
            }
        });

    }

    private void cancelSearch(){
        if (subscription!=null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        // Clearing the reference makes later cancels no-ops until the next search.
        subscription=null;
    }

    public void cancel(){
        cancelSearch();
    }

    public void setRequest(final GetOffersApiRequest request){
        this.request = request;
        // The clone is the baseline, so later filter edits to `request` do not alter it.
        this.baseRequest = request.cloneRequest();

        //清理历史参数
        featureMap.clear();
        if (categoryJson != null) {
            categoryJson.clear();
            categoryJson = null;
        }
        search(request);
    }

    public void resetFilters(){
        featureMap.clear();
        if (categoryJson!=null){
            categoryJson.clear();
        }
        // Sort order, sort type and the delivery filter survive a reset; every other field,
        // including beginPage, comes back from the baseline.
        String descendOrder = request.descendOrder;
        String sortType = request.sortType;
        String aliDelivery = request.aliDelivery;
        request = baseRequest.cloneRequest();
        request.sortType = sortType;
        request.descendOrder = descendOrder;
        request.aliDelivery = aliDelivery;
        search(request);
    }


    public CategorySearchPresenter setListener(SearchFilterListener listener) {
        this.listener = listener;
        return this;
    }

    private SearchFilterListener listener;

    /**
     * Looks only at fields declared on GetOffersApiRequest itself, returning null and logging when
     * no such field exists.
     */
    public Field findField(String name) {
        try {
            return GetOffersApiRequest.class.getDeclaredField(name);
        } catch (Exception e) {
            Logger2.logError(SearchPresenterImpl.class, "", e);
        }
        return null;
    }

    /**
     * Returns true only when the stored value changes; callers can use this to skip a search. A
     * known name whose value is unchanged falls through to the reflective path below and returns
     * false there.
     */
    public boolean updateFilter(String name, String value) {
        if (TextUtils.equals(name, "aliDelivery") && !TextUtils.equals(value, request.aliDelivery)) {
            request.aliDelivery = value;
            return true;
        }
        if (TextUtils.equals(name, "descendOrder") && !TextUtils.equals(value, request.descendOrder)) {
            request.descendOrder = value;
            return true;
        }
        if (TextUtils.equals(name, "filtOfferTags") && !TextUtils.equals(value, request.filtOfferTags)) {
            request.filtOfferTags = value;
            return true;
        }
        if (TextUtils.equals(name, "sortType") && !TextUtils.equals(value, request.sortType)) {
            request.sortType = value;
            return true;
        }
        if (TextUtils.equals(name, "tags") && !TextUtils.equals(value, request.tags)) {
            request.tags = value;
            return true;
        }
        // The filter name differs from the request field it sets, so it is handled here and
        // returns without reaching the lookup by name.
        if (TextUtils.equals(name, "extendwords_type")) {
            if (TextUtils.equals(value, request.extendWords)) {
                return false;
            }
            request.extendWords = value;
            return true;
        }
        // otherwise set a declared field by reflection, or an extra request parameter
        try {
            final Field field = findField(name);
            if (field!=null) {
                // The current value is compared as text; int fields are parsed from the value,
                // and a value that does not fit the field's type is logged below.
                Object curValue = field.get(request);
                // Example: an int field holding 2 with value "2" compares "2" to "2" and returns
                // false; value "3" sets 3 and returns true.
                if (!TextUtils.equals(curValue == null ? null : String.valueOf(curValue), value)) {
                    if (field.getType() == int.class) {
                        field.setInt(request, Integer.parseInt(value));
                    } else {
                        field.set(request, value);
                    }
                    return true;
                }
            } else {
                // With no matching field, the name is kept as an extra request parameter, compared
                // by its stored text.
                if (!TextUtils.equals(request.get(name), value)){
                    request.put(name, value);
                    return true;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Logger2.logError(SearchPresenterImpl.class, "", e);
        }
        return false;
    }

    /**
     * Reruns the current filters on another page.
     */
    public void searchPage(int page) {
        request.beginPage = page;
        search(request);
    }

    public void applyFilter(String name, String value) {
        // The search runs even when updateFilter reports no change.
        updateFilter(name, value);
        // Any filter change restarts from page 1, except a change of the page itself:
        // applyFilter("beginPage", "3") searches page 3.
        if (!TextUtils.equals(name, "beginPage")) {
            request.beginPage = 1;
        }
        search(request);
    }

    public void onItemSelected(SNBusinessResult filter, SNBusinessResult.SNItem option) {
        request.beginPage=1;

        // No filter and no option means the filters were cleared, so the baseline request is
        // restored and searched.
        if (filter==null&&option==null){
            resetFilters();
            return;
        }
        if (filter==null){
            // A confirm action with no filter needs no new search.
            if ("confirm".equals(option.type)){
                return;
            }
        }


        if (filter.isTypeCategory()) {


            // categoryJson is reused across selections; setRequest drops it so each new request
            // starts empty.
            if (categoryJson == null) {
                categoryJson = new JSONObject();
            }
            categoryJson.clear();
            if (!option.isSelected()) {
                // Deselecting a category restores the baseline category id instead of leaving the
                // last choice.
                request.categoryId = baseRequest.categoryId;
            } else {
                categoryJson.clear();
                categoryJson.put("name", option.getName());
                categoryJson.put("id", option.getId());
                categoryJson.put("title", filter.getTitle().name);
                // The selected category goes to the server as JSON text with name, id and filter
                // title.
                request.categoryId=categoryJson.toJSONString();
            }
            search(request);


        } else if (TextUtils.equals(filter.getType(), "static")) {

            boolean selected = option.isSelected();
            String name = option.getId();
            String type = option.getType();

            // The option's type names the request field; deselecting passes null, which clears it
            // through updateFilter.
            if (TextUtils.equals("filtOfferTags", type)) {
                applyFilter("filtOfferTags", selected ? name : null);
            } else if (TextUtils.equals("aliDelivery", type)) {
                applyFilter("aliDelivery", selected ? name : null);
            } else if (TextUtils.equals("tags", type)) {
                applyFilter("tags", selected ? name : null);
            } else {
                applyFilter(type, selected ? name : null);
            }

        } else {
            // Any other filter is a brand or feature group; each group keeps at most one entry in
            // featureMap, under its title id.
            boolean isBrand = filter.isTypeBrand();
            boolean selected = option.isSelected();

            if (selected) {
                JSONObject jsonObject;
                if (isBrand) {
                    jsonObject = GetOffersApiRequest.makeBrandObject(filter.getTitle().name, option);
                } else {
                    jsonObject = GetOffersApiRequest.makeFeatureObject(filter.getTitle().name, option);
                }
                featureMap.put(filter.getTitle().id, jsonObject);
            } else {
                featureMap.remove(filter.getTitle().id);
                // The scene brand is put back after a removal, so clearing one filter keeps the
                // page's own brand in the query.
                if (request.getSceneBrandId()!=null){
                    featureMap.put("brandId", GetOffersApiRequest.makeBrandObject(request.getSceneBrandId()));
                }
            }

            // An empty map sends an empty string instead of "{}"; one chosen brand gives a JSON
            // object with a single key, its title id.
            if (featureMap.isEmpty()){
                request.feature="";
            }else{
                request.feature=JSON.toJSONString(featureMap);
            }
            search(request);
        }
    }
    JSONObject categoryJson;

    /**
     * Each callback gets the request's beginPage so the view can tell a first page from a later
     * one.
     */
    public interface SearchFilterListener{
        public void onSuccess(int page,SearchResult result);
        public void onStart2(int page);
        public void onFailure(int page,Throwable e);
    }
}
