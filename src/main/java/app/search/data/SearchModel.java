/*
 * Implements the search page's data layer, with three parts: a recent-search history held in
 * memory and mirrored to user preferences, a stored set of directly searched keywords used to
 * filter that history, and Rx observables that fetch suggestions, offer results, series offers,
 * hot words, themed recommendations and advertise banners. The constructor fills the history from
 * preferences. addHistory and clearHistory change the list and then call saveHistory, so the
 * stored string follows memory. Observables built with NetObservables run a blocking NetService2
 * call inside their OnSubscribe. The others come from service interfaces and use the io scheduler
 * for work and the main thread for delivery.
 */
package app.search.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.pojo.NorsaVan;
import com.alibaba.wireless.lst.page.search.prompt.AdvertiseBannerModel;
import com.alibaba.wireless.lst.page.search.prompt.GetSuggestApi;
import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.lst.page.search.prompt.ShortCutModel;
import com.alibaba.wireless.lst.page.search.result.GetOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.GetSeriesOffersApiRequest;
import com.alibaba.wireless.lst.page.search.result.SearchResultContract;
import com.alibaba.wireless.lst.page.search.result.pojo.SearchResult;
import com.alibaba.wireless.lst.page.search.view.TipWordModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.Services;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.observable.NetObservables;
import app.account.UserManager;
import app.account.UserPrefs;
import app.orange.config.ConfigService2;
import app.recommend.offer.RecommendApi;
import app.ui.AddressManager;
import search.prompt.AdvertiseBannerApi;
import search.prompt.HotSearchApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchModel implements SearchResultContract.Model {

    /**
     * Shared instance, created on first getInstance call; the constructor is public as well, and
     * each new object loads its own copy of the history.
     */
    public static SearchModel instance;
    /**
     * Newest keyword first; addHistory keeps it at no more than ten entries, while loadHistory
     * appends whatever the stored string holds.
     */
    public ArrayList<TipWordModel> history;

    public SearchModel() {
        // history is null until loadHistory runs, and the other methods use it without a null
        // check, so this call must stay in the constructor.
        loadHistory();
    }

    public static SearchModel getInstance() {
        if (instance == null) {
            instance = new SearchModel();
        }
        return instance;
    }

    @Override
    public void addHistory(String keyword) {
        // Null or empty keywords are dropped, so blank entries never reach the stored string.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        TipWordModel tipWordModel = new TipWordModel(keyword);
        // Matching uses TipWordModel.equals; for example with history [a, b, c], adding c gives
        // index 2, so c moves to the front and the list becomes [c, a, b].
        int index = indexOf(history, tipWordModel);
        if (index > 0) {
            history.remove(index);
            history.add(0, tipWordModel);
        } else if (index == 0) {
            // already the most recent entry, nothing to change
            return;
        } else {
            // A keyword that is not yet present (index -1) is inserted at the front.
            history.add(0, tipWordModel);
        }

        // Each call adds at most one entry, so removing only the last (oldest) one is enough to go
        // from eleven back to ten.
        if (history.size() > 10) {
            history.remove(history.size() - 1);
        }
        saveHistory();
    }

    // history is stored as space-separated, URL-encoded keywords
    public final void saveHistory() {
        StringBuilder sb = new StringBuilder();
        int size = history == null ? 0 : history.size();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                sb.append(" ");
            }
            sb.append(URLEncoder.encode(history.get(i).text));
        }

        UserPrefs.saveString("history", sb.toString());
    }

    @Override
    public ArrayList<TipWordModel> clearHistory() {
        history.clear();
        saveHistory();
        return history;
    }

    @Override
    public Observable<String[]> getHintList(final String keyword) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult response = netService.execute(new NetRequest(new GetSuggestApi.Request(keyword), GetSuggestApi.Response.class));
                if (response.isApiSuccess()) {
                    GetSuggestApi.Response res = new GetSuggestApi.Response(response.getJsonData());
                    response.getJsonData();
                    subscriber.onNext(res.getSwords());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(Exceptions.propagate(new Exception(response.errCode)));
                }
            }
        });
    }

    @Override
    public Observable<SearchResult> search(final GetOffersApiRequest request, final boolean usePost) {
        // Non-barcode keywords are recorded when search is called, before any subscription, so
        // they enter history even if the request later fails.
        if (!request.isRequestByBarCode) {
            addHistory(request.keywords);
        }
        // Sets the address codes on the caller's own request object before the request is sent.
        request.addrcodeList = AddressManager.getInstance().getAddressCodeList();
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<SearchResult>() {
            @Override
            public void call(Subscriber<? super SearchResult> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetRequest netRequest = new NetRequest(request, null);
                if (usePost) {
                    netRequest.setMethodPost(true);
                }
                NetResult response = netService.execute(netRequest);
                if (response.isApiSuccess()) {
                    Logger2.logMessage(SearchModel.class, "jsondata : " + response.getJsonData());
                    // The org.json payload is converted to text and parsed again with fastjson
                    // into SearchResult; if the parse yields null, the subscriber gets an error
                    // instead of an empty item.
                    SearchResult searchResult = JSON.parseObject(response.getJsonData().toString(), SearchResult.class);
                    Logger2.logMessage(SearchModel.class, "response : " + searchResult);
                    if (searchResult != null) {
                        subscriber.onNext(searchResult);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new NullPointerException("api failed null"));
                    }
                } else {
                    subscriber.onError(Exceptions.propagate(new Exception(response.errCode)));
                }
            }
        });
    }

    @Override
    public ArrayList<TipWordModel> getHistory() {
        return history;
    }

    // history without the keywords that were searched directly
    public ArrayList<TipWordModel> getFilteredHistory() {

        Set<String> directSearchWords = UserPrefs.getStringSet2("direct_search_keywords");

        if (directSearchWords == null) return history;

        if (CollectionUtils.sizeOf(history) > 0) {
            ArrayList<TipWordModel> words = new ArrayList<TipWordModel>();
            for (TipWordModel model : history) {
                if (model == null || model.text == null || !directSearchWords.contains(model.text)) {
                    words.add(model);
                }
            }

            return words;
        }

        return history;
    }

    @Override
    public void onDirectSearch(String keywords) {
        Set<String> directSearchKeywords = UserPrefs.getStringSet2("direct_search_keywords");
        if (directSearchKeywords == null) {
            directSearchKeywords = new HashSet<>();
        }

        directSearchKeywords.add(keywords);

        UserPrefs.saveStringSet("direct_search_keywords", directSearchKeywords);
    }

    @Override
    public Observable<ArrayList<NorsaVan>> searchSeries(final String offerId) {
        return NetObservables
                .createWithDefaultTimeout(new Observable.OnSubscribe<ArrayList<NorsaVan>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<NorsaVan>> subscriber) {

                        GetSeriesOffersApiRequest apiRequest = new GetSeriesOffersApiRequest();
                        apiRequest.offerId = offerId;

                        UserManager userManager = ServiceManager
                                .getOrCreate(UserManager.class);
                        apiRequest.addressCode = userManager.getUserInfo()
                                .getAddressCodePath();

                        NetService2 netService2 = ServiceManager
                                .getOrCreate(NetService2.class);
                        NetResult response = netService2.execute(new NetRequest(apiRequest, null));

                        if (response.isApiSuccess()) {
                            org.json.JSONObject jsonObject = response.getJsonData();
                            if (jsonObject == null) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                                return;
                            }

                            try {

                                ArrayList<NorsaVan> offers = (ArrayList<NorsaVan>) JSON
                                        .parseArray(jsonObject.getJSONArray("model")
                                                        .toString(),
                                                NorsaVan.class);
                                if (offers == null) {
                                    subscriber.onCompleted();
                                    return;
                                }

                                subscriber.onNext(offers);
                                subscriber.onCompleted();
                            } catch (JSONException e) {
                                subscriber.onCompleted();
                            }

                        } else {
                            // Only a failed API call reaches onError; parse problems above end in
                            // a silent completion.
                            subscriber.onError(Exceptions.propagate(new Exception(
                                    response.errCode)));
                        }

                    }
                });
    }

    /**
     * Appends to history without clearing it first. The stored text is split on single spaces and
     * each part is URL-decoded; empty parts, such as the lone one from an empty stored string, are
     * skipped.
     */
    public final void loadHistory() {
        if (history == null) {
            history = new ArrayList<>();
        }

        String historyData = UserPrefs.getString5("history");

        if (historyData != null) {
            String[] split = historyData.split(" ");
            int length = split == null ? 0 : split.length;
            for (int i = 0; i < length; i++) {
                String unescape = URLDecoder.decode(split[i]);
                if (!TextUtils.isEmpty(unescape)) {
                    history.add(new TipWordModel(unescape));
                }
            }
        }
    }

    /**
     * Linear scan that returns the first index whose element equals model, or -1 when the list is
     * null, the model is null or nothing matches.
     */
    public final int indexOf(ArrayList<TipWordModel> models, TipWordModel model) {
        int index = -1;
        if (models != null) {
            int size = models.size();
            for (int i = 0; i < size; i++) {
                if (model != null && model.equals(models.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public HashMap<String, ShortCutModel> getShortCutMap() {
        ConfigService2 configService = ServiceManager.getOrCreate(ConfigService2.class);
        String shortcutJson = null;
        if (configService != null) {
            shortcutJson = configService.getConfig("lst_search_config", "search_short_cut", null);
        }

        HashMap<String, ShortCutModel> models = null;
        if (!TextUtils.isEmpty(shortcutJson)) {
            try {
                models = JSON.parseObject(shortcutJson, new TypeReference<HashMap<String, ShortCutModel>>() {
                });
            } catch (Exception e) {
                // A parse failure is reported as a custom tracking hit carrying the stack trace,
                // and then null is returned.
                PageTracker.newCustomHit("lst_page_search")
                        .setControlName("get_shortcut_config")
                        .putProperty("stacktrace", Logger2.stackTraceOf(e))
                        .send2();
            }
        }

        return models;
    }

    @Override
    public void setWhiteList(List<TipWordModel> whiteList) {
    }


    /**
     * Because observeOn comes before map, the reshaping below runs on the main thread. The
     * observable emits the whole __datas__ object, or null when any required part is missing, and
     * exceptions are tracked instead of being passed on as errors.
     */
    public Observable<JSONObject> fetchTheme(String bizCode, String reqId) {
        return Services.getNetService().getService(RecommendApi.class).querySceneConfig(bizCode, reqId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null && jsonObject.getJSONObject("__datas__") != null) {
                                JSONObject datas = jsonObject.getJSONObject("__datas__");
                                JSONObject __value__ = datas.getJSONObject("__value__");
                                JSONObject template = datas.getJSONObject("template");
                                if (__value__ != null && template != null) {
                                    JSONArray recommendOffers = __value__.getJSONArray("recommendOffers");
                                    JSONArray numberIcons = datas.getJSONArray("numberIcons");
                                    if (CollectionUtils.sizeOf(recommendOffers) > 0) {
                                        int count = recommendOffers.size();
                                        int j = 0;
                                        for (int i = 0; i < count; i++) {
                                            JSONObject offer = recommendOffers.getJSONObject(i);
                                            if (offer != null) {
                                                // Each non-null offer gets a 1-based index string
                                                // from its position. For example, offers [A, null,
                                                // B] become A with "1" and B with "3".
                                                offer.put("index", String.valueOf(i + 1));
                                                // Icons are handed out in order only to non-null
                                                // offers, and j advances only when an icon is
                                                // assigned. With offers [A, null, B] and icons [i1],
                                                // A gets i1 and B gets no icon.
                                                if (j < CollectionUtils.sizeOf(numberIcons) && numberIcons.getJSONObject(j) != null) {
                                                    offer.put("numberIcon", numberIcons.getJSONObject(j).getString("backgroundImage"));
                                                    j++;
                                                }
                                            }
                                        }
                                        // The offers were changed in place inside datas, so
                                        // returning datas carries the added index and numberIcon
                                        // fields.
                                        return datas;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PageTracker.newCustomHit("lst_page_search")
                                    .setControlName("query_theme_error")
                                    .putProperty("exception", Logger2.stackTraceOf(e))
                                    .send2();
                            return null;
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<HotSearchResponse> queryHotWords() {
        // Uses ServiceManager.get rather than getOrCreate, and reads the address code path when
        // the observable is built, not when it is subscribed.
        UserManager userManager = ServiceManager.get(UserManager.class);
        return Services.getNetService().getService(HotSearchApi.class)
                .getHotWords(userManager.getUserInfo().getAddressCodePath())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HotSearchResponse, Observable<HotSearchResponse>>() {
                    @Override
                    public Observable<HotSearchResponse> call(HotSearchResponse hotSearchResponse) {
                        // The response is passed through unchanged; only its hot keywords are
                        // handed to the shared instance's setWhiteList.
                        if (hotSearchResponse != null && hotSearchResponse.model != null) {
                            SearchModel.getInstance().setWhiteList(hotSearchResponse.model.hotKeywords);
                        }
                        return Observable.just(hotSearchResponse);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JSONObject> queryHotTheme(String queryGroup) {
        return fetchTheme("search_offerRecommend", "1.0");
    }

    @Override
    public Observable<AdvertiseBannerModel> queryAdvertiseBanner(String keywords) {
        return Services.getNetService().getService(AdvertiseBannerApi.class).queryAdvertiseBanner(keywords)
                .map(new Func1<JSONObject, AdvertiseBannerModel>() {
                    @Override
                    public AdvertiseBannerModel call(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            JSONArray elements = jsonObject.getJSONArray("elements");
                            if (elements != null && elements.size() > 0) {
                                JSONObject first = elements.getJSONObject(0);
                                if (first != null) {
                                    JSONObject staticData = first.getJSONObject("staticData");
                                    if (staticData != null) {
                                        JSONObject data = staticData.getJSONObject("data");
                                        if (data != null) {
                                            return JSON.parseObject(data.toJSONString(), AdvertiseBannerModel.class);
                                        }
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
