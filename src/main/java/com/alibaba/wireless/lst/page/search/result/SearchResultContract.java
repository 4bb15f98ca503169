/*
 * Defines the search result contract between three roles. Model serves hint words, search history,
 * shortcut and whitelist data, hot words and themes, offer and series searches, and advertising
 * banners, most of them as rx Observables. Presenter is bracketed by subscribe and unsubscribe,
 * and it drives paging, retries, filter changes and history saving. View receives loading state,
 * offer results for each page, series results, favorite states and errors.
 */
package com.alibaba.wireless.lst.page.search.result;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.pojo.OffersResult;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 搜索结果契约
 */

public class SearchResultContract {
    public interface Model {
        //获取搜索推荐词
        Observable<String[]> getHintList(String param);
        void onDirectSearch(String item);

        void addHistory(String param);
        ArrayList<TipWordModel> clearHistory();
        ArrayList<TipWordModel> getHistory();

        HashMap<String, ShortCutModel> getShortCutMap();

        void setWhiteList(List<TipWordModel> data);

        Observable<HotSearchResponse> queryHotWords();

        Observable<JSONObject> queryHotTheme(String q);

        /**
         * Emits a SearchResult for the full request plus a cps flag, while Presenter and View
         * exchange OffersResult.
         */
        Observable<SearchResult> search(GetOffersApiRequest request, boolean cps);

        Observable<ArrayList<NorsaVan>> searchSeries(String topic);

        Observable<AdvertiseBannerModel> queryAdvertiseBanner(String keywords);
    }

    public interface Presenter {
        void subscribe();
        void unsubscribe();
        void saveHistory(String keywords, String from);
        /**
         * sortType and page select what to fetch; the View methods carry an int page as well.
         */
        void loadPage(String sortType, int page);
        void retry();
        void searchSeries(String topic);
        void onOffersLoaded(String keywords, OffersResult offersResult);
        void onSearchResult(GetOffersApiRequest param, OffersResult result);
        void onFilterChanged(SNBusinessResult data, SNBusinessResult.SNItem firstTabAll);
        boolean hasSearchParam(String key, String value);
        void setFilterParams(HashMap<String, String> sortParams);
    }

    public interface View {
        void onLoadError(int code, Throwable e);
        void showLoading(boolean isLoading);
        void onLoadingResult(int page);
        void onOffersResult(String keywords, int page, OffersResult result);
        void onSeriesOffersResult(String leader, ArrayList<NorsaVan> result);
        void onFavResult(HashMap<String, Boolean> map);
        /**
         * onExposeOffers is the only View method that returns a value to its caller, a String.
         */
        String onExposeOffers();
        void onLoadBrandCoupons(String sellerId);
    }
}
