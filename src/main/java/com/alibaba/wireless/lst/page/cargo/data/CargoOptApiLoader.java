/*
 * Builds the Observables for every cart-calculation call. Each one creates a CalCargoApi whose
 * jsonData names the operation type and cart way, then hands it to execApi. execApi runs the
 * request synchronously on the subscribing thread and ends in one onNext plus onCompleted, or in
 * onError. Callers pick the threads, as CheckItemsFunc and RemoveItemsFunc do with the io
 * scheduler. updateState sends a count call and posts the totals to the cargo_badge event bus.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.cargo.CargoPresenter;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;
import com.taobao.tao.log.TLog;

import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.digest.DigestUtil;
import app.event2.EventBus2;
import app.tracking2.PageTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CargoOptApiLoader {

    public static Observable<Model> query(final boolean collectionPerformance,
                                           final CargoPresenter.CargoWayEnum cargoWay,
                                           final boolean enableCheck) {
        // Nothing is sent until subscription, and each subscription sends a new request.
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(final Subscriber<? super Model> subscriber) {
                final CalCargoApi api = new CalCargoApi();
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "query");
                jsonObject.put("cartType", cargoWay.getCargoWay());
                jsonObject.put("enableCheck", enableCheck);
                api.jsonData = jsonObject.toJSONString();

                // md5 is true only for query, so only query results get a digest of the response
                // bytes.
                execApi(subscriber, api, true, collectionPerformance);
            }
        });
    }

    public static Observable<Model> count() {
        // The no-argument form always counts the PURCHASECARGO cart.
        return count(CargoPresenter.CargoWayEnum.PURCHASECARGO);
    }

    public static Observable<Model> count(final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                CalCargoApi calCargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "count");
                jsonObject.put("cartType", cargoWay.getCargoWay());
                calCargoApi.jsonData = jsonObject.toJSONString();

                execApi(subscriber, calCargoApi, false, false);
            }
        });

    }

    /**
     * Turns one blocking network call into signals on the given subscriber. Success needs a
     * non-null result whose API call succeeded; a response without data or without a model becomes
     * a NO_DATA error.
     */
    public static void execApi(Subscriber<? super Model> subscriber,
                                CalCargoApi api,
                                boolean md5,
                                boolean collectionPerformance) {
        NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
        try {
            NetResult netResult = netService2.execute(new NetRequest(api, null));
            if (netResult != null && netResult.isApiSuccess()) {
                CalCargoResponse response = (CalCargoResponse) JSON.parseObject(netResult.getBytedata(), CalCargoResponse.class);

                if (response == null || response.data == null || response.data.model == null) {
                    subscriber.onError(new MtopError.Error("NO_DATA"));
                } else {
                    if (md5) {
                        // The digest covers the raw response bytes, so two byte-identical
                        // responses get the same md5 on the model.
                        String md5String = DigestUtil.md5(netResult.getBytedata());
                        response.data.model.md5 = md5String;
                    }

                    subscriber.onNext(response.data.model);
                    subscriber.onCompleted();
                }
            } else {
                // Failure errors are chosen in this order. Headers carrying both mUrl and urlTitle
                // give an error with link, title and tip. Any other body gives errCode and
                // description. No body gives only the code, and no result at all gives
                // NO_NET_RESULT.
                String error;
                if (netResult != null) {
                    if (netResult.getBytedata() != null) {
                        CalCargoResponse response = (CalCargoResponse) JSON.parseObject(netResult.getBytedata(), CalCargoResponse.class);
                        if (response != null && response.data != null &&
                                response.data.headers != null
                                && !TextUtils.isEmpty(response.data.headers.mUrl)
                                && !TextUtils.isEmpty(response.data.headers.urlTitle)) {
                            subscriber.onError(new MtopError.Error(netResult.getErrCode(), response.data.headers.mUrl, response.data.headers.urlTitle, response.data.headers.errorTip));
                        } else {
                            subscriber.onError(new MtopError.Error(netResult.errCode, netResult.errDescription));
                        }
                    } else {
                        error = netResult.getErrCode();
                        subscriber.onError(new MtopError.Error(error));
                    }
                } else {
                    error = "NO_NET_RESULT";
                    subscriber.onError(new MtopError.Error(error));
                }
            }
        } catch (Exception e) {
            // Any exception thrown in the block, from the network call or from JSON parsing,
            // becomes one error carrying the exception message.
            subscriber.onError(new MtopError.Error("UNKOWN_ERROR",e.getMessage()));
        }
    }

    /**
     * Fires a count request on the io scheduler without keeping the subscription. A result posts
     * the totals as a Map, and a failure sends a tracking hit with the exception message. Both
     * handlers unsubscribe after acting.
     */
    public static void updateState() {
        CargoOptApiLoader
                .count()
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultErrorSubscriber<Model>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_page_cargo");
                        hitBuilder.setControlName("updateState_Exception");
                        hitBuilder.putProperty("class", "CargoOptApiLoader");
                        hitBuilder.putProperty("exception", e.getMessage());
                        hitBuilder.send2();
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Model model) {
                        // Maps totalCount, totalKinds and totalPrice to the keys count, kinds and
                        // amount that badge listeners read.
                        Map durationMap = new HashMap();
                        durationMap.put("count", model.totalCount);
                        durationMap.put("kinds", model.totalKinds);
                        durationMap.put("amount", model.totalPrice);
                        EventBus2.getInstance("cargo_badge").post2(Map.class, durationMap);
                        unsubscribe();
                    }
                });
    }


    public static Observable<Model> update(final String cartId,
                                            final Integer quantity,
                                            final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(final Subscriber<? super Model> subscriber) {
                final CalCargoApi cargoApi = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "update");
                jsonObject.put("cartType", cargoWay.getCargoWay());

                // The updated row is sent as checked together with the stored ids. For example,
                // stored [a, b] with cartId c gives checkCart [a, b, c].
                List<String> allSelectedCarts = new ArrayList<>();
                if (!CargoStateWrapper.getInstance(cargoWay).getCartIds().isEmpty()) {
                    allSelectedCarts.addAll(CargoStateWrapper.getInstance(cargoWay).getCartIds());
                }
                allSelectedCarts.add(cartId);
                jsonObject.put("checkCart", allSelectedCarts);

                HashMap<String, String> updateMap = new HashMap<>();
                updateMap.put("cartId", cartId);
                // quantity is unboxed here, so it must be non-null.
                updateMap.put("quantity", Integer.toString(quantity));
                // updateCart is a one-element list holding the cartId and its new quantity as
                // strings.
                jsonObject.put("updateCart", Arrays.asList(updateMap));

                cargoApi.jsonData = jsonObject.toJSONString();
                execApi(subscriber, cargoApi, false, false);
            }
        });
    }

    /**
     * Sends the ids to keep checked and the ids to delete in a single request.
     */
    public static Observable<Model> delete(final List<String> selectedIds,
                                            final List<String> toRemove,
                                            final CargoPresenter.CargoWayEnum cargoWay) {
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                final CalCargoApi api = new CalCargoApi();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "delete");
                jsonObject.put("checkCart", selectedIds);
                jsonObject.put("deleteCart", toRemove);
                jsonObject.put("cartType", cargoWay.getCargoWay());
                api.jsonData = jsonObject.toJSONString();
                execApi(subscriber, api, false, false);

                TLog.loge("Category", "CARGO", "fetch remove model");
            }
        });

    }

    public static Observable<Model> check(final List<String> cartIds,final CargoPresenter.CargoWayEnum cargoWay){
        return Observable.create(new Observable.OnSubscribe<Model>() {
            @Override
            public void call(Subscriber<? super Model> subscriber) {
                final CalCargoApi api = new CalCargoApi();
                final JSONObject jsonObject = new JSONObject();
                // An empty id list switches the type to uncheck and leaves out checkCart. For
                // example, [] yields only type uncheck and cartType.
                if (!CollectionUtils.isEmptyCollection((Collection<String>) (cartIds))) {
                    jsonObject.put("type", "check");
                    jsonObject.put("checkCart", cartIds);
                    jsonObject.put("cartType", cargoWay.getCargoWay());
                } else {
                    jsonObject.put("type", "uncheck");
                    jsonObject.put("cartType", cargoWay.getCargoWay());
                }
                api.jsonData = jsonObject.toJSONString();
                execApi(subscriber, api, false, false);

                // Logged after execApi returns; since execApi is synchronous, the subscriber has
                // already been signalled.
                TLog.loge("Category", "CARGO", "data is fetched");
            }
        });
    }

}
