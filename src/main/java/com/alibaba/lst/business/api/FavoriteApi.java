/*
 * Wraps the remote favorite calls (add, remove, single lookup, batch lookup) as RxJava streams.
 * Each factory only builds an OnSubscribe; inside it, a request object from the nested classes is
 * handed to NetService2, the blocking result is checked, and its "model" field becomes the emitted
 * value. The OnSubscribe is then passed to NetObservables.createWithDefaultTimeout. Add and remove
 * also push a FavoriteApi instance to the EventBus2 subject keyed by FavoriteApi.class, so the
 * class doubles as the change event, with favored holding the new state.
 */
package com.alibaba.lst.business.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.event2.EventBus2;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

@Pojo
public class FavoriteApi {
    public static final String ERROR_COUNT_OVER_LIMIT = "COUNT_OVER_LIMIT";

    /**
     * Emits the boolean "model" of the add response and completes. When it is true, a favored=true
     * event is posted before onNext, so bus listeners see the change before this subscriber does.
     * A failed call or an unparseable response arrives as onError with an ApiException carrying
     * the result's errCode.
     */
    @Pojo
    public static Observable<Boolean> add(final Context context, final String offerId) {
        Observable.OnSubscribe<Boolean> subscribe = new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                final NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                NetRequest request = new NetRequest(new FavAddApiRequest(offerId), null);
                NetResult result = netService2.execute(request);
                if (result.isApiSuccess()) {
                    try {
                        // The result JSON is turned back into text and reparsed with fastjson.
                        // getBoolean returns a boxed value, so a missing "model" throws on
                        // unboxing, and the catch below turns that into an ApiException.
                        final com.alibaba.fastjson.JSONObject response = JSON.parseObject(result.getJsonData().toString());
                        final boolean fav = response.getBoolean("model");

                        //发送收藏成功的事件
                        if (fav) {
                            EventBus2.getInstance(context).behaviorSubject(FavoriteApi.class).onNext(new FavoriteApi(true));
                        }

                        observer.onNext(fav);
                        observer.onCompleted();

                    } catch (Exception e) {
                        observer.onError(new ApiException(result.errCode, e.getMessage(), e.getCause()));
                    }
                } else {
                    // When isApiSuccess is false, the server's errCode and errDescription are
                    // passed on unchanged.
                    observer.onError(new ApiException(result.errCode, result.errDescription));
                }
            }
        };

        return NetObservables.createWithDefaultTimeout(subscribe);
    }

    /**
     * Same flow as add, but for the remove request. offerIds is sent as one string, exactly as
     * given. A true "model" posts a favored=false event because the item has left the favorites.
     */
    public static Observable<Boolean> remove(final Context context, final String offerIds) {
        Observable.OnSubscribe<Boolean> subscribe = new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                final NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                NetRequest request = new NetRequest(new FavRemoveApiRequest(offerIds), null);
                NetResult result = netService2.execute(request);
                if (result.isApiSuccess()) {
                    try {
                        final com.alibaba.fastjson.JSONObject response = JSON.parseObject(result.getJsonData().toString());
                        boolean favorite = response.getBoolean("model");

                        if (favorite) {
                            //发送取消收藏的事件
                            EventBus2.getInstance(context).behaviorSubject(FavoriteApi.class).onNext(new FavoriteApi(false));
                        }

                        observer.onNext(favorite);
                        observer.onCompleted();

                    } catch (Exception e) {
                        observer.onError(new ApiException(result.errCode, e.getMessage(), e.getCause()));
                    }
                } else {
                    observer.onError(new ApiException(result.errCode, result.errDescription));
                }
            }
        };

        return NetObservables.createWithDefaultTimeout(subscribe);
    }

    /**
     * Looks up one offer. Unlike add and remove, it checks isSuccess rather than isApiSuccess. On
     * failure it emits a plain Exception whose message is the errCode.
     */
    @Pojo
    public static Observable<Boolean> find(final String offerId) {

        Observable.OnSubscribe<Boolean> subscribe = new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {

                final NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                NetRequest request = new NetRequest(new FavFindApiRequest(offerId), null);
                NetResult result = netService2.execute(request);
                if (result.isSuccess()) {
                    try {
                        JSONObject response = result.getJsonData();
                        // org.json's getJSONObject throws JSONException when "model" is absent or
                        // not an object, and the catch then emits false.
                        JSONObject model = response.getJSONObject("model");
                        boolean isFavorite = model.has("offerId");
                        // When model exists but has no offerId key, nothing is emitted and the
                        // stream only completes. An empty completion is how a not-favorited offer
                        // shows up here.
                        if (isFavorite) {
                            observer.onNext(isFavorite);
                        }
                    } catch (JSONException e) {
                        observer.onNext(false);
                    }
                    observer.onCompleted();
                } else {
                    observer.onError(new Exception(result.errCode));
                }
            }
        };

        return NetObservables.createWithDefaultTimeout(subscribe);
    }

    @Pojo
    public static Observable<HashMap<String, Boolean>> findBatch(final List<String> offerIds) {

        Observable.OnSubscribe<HashMap<String, Boolean>> subscribe = new Observable.OnSubscribe<HashMap<String, Boolean>>() {
            @Override
            public void call(final Subscriber<? super HashMap<String, Boolean>> observer) {

                final NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                NetRequest request = new NetRequest(new FavBatchFindApiRequest(offerIds), null);
                NetResult result = netService2.execute(request);
                if (result.isSuccess()) {
                    try {
                        JSONObject response = result.getJsonData();
                        JSONObject model = response.getJSONObject("model");
                        // The TypeReference keeps the generic types through fastjson parsing. For
                        // example, a model of {"101":true,"102":false} becomes a two-entry map
                        // with those Boolean values.
                        HashMap<String, Boolean> offerIdsInFav = JSON.parseObject(model.toString(), new TypeReference<HashMap<String, Boolean>>(){});
                        observer.onNext(offerIdsInFav);
                    } catch (JSONException e) {
                        observer.onError(e);
                    }
                    observer.onCompleted();
                } else {
                    observer.onError(new Exception(result.errCode));
                }
            }
        };

        return NetObservables.createWithDefaultTimeout(subscribe);
    }

    /**
     * Request for add. The call name, version and two flags are instance fields kept beside the
     * parameter, and the whole object is handed to NetRequest.
     */
    @Pojo
    public static class FavAddApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.add";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String offerId;

        public FavAddApiRequest(String offerId) {
            this.offerId = offerId;
        }
    }

    @Pojo
    public static class FavRemoveApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.remove";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String offerIds;

        public FavRemoveApiRequest(String offerIds) {
            this.offerIds = offerIds;
        }
    }

    @Pojo
    public static class FavFindApiRequest {
        public String API_NAME = "mtop.1688.lstapp.favorite.cart.find";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String offerId;

        public FavFindApiRequest(String offerId) {
            this.offerId = offerId;
        }
    }

    /**
     * Batch lookup request. Unlike the other three requests, it also sends a fixed type of
     * COLLECTED.
     */
    @Pojo
    public static class FavBatchFindApiRequest {
        public String API_NAME = "mtop.lst.frequent.favorite.offer.isfavoriteofferforbatch";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String offerIds;
        public String type = "COLLECTED";

        public FavBatchFindApiRequest(List<String> offerIds) {
            // A null list stays null rather than becoming the text null. Otherwise the list is
            // sent as a JSON array string; for example, the list 101, 102 becomes ["101","102"].
            if (offerIds == null) {
                this.offerIds = null;
            } else {
                this.offerIds = JSON.toJSONString(offerIds);
            }
        }
    }


    /**
     * Event payload posted by add and remove: true after an add whose model was true, false after
     * a remove whose model was true.
     */
    public Boolean favored;

    public FavoriteApi(boolean favored) {
        this.favored = favored;
    }
}
