/*
 * Builds and runs the add-to-cart request as RxJava Observables whose work happens inside call(),
 * once per subscription, on whichever thread subscribes unless subscribeOn moves it. Each variant
 * assembles a cargoList of offerId, quantity and optional specId entries and wraps it with checked
 * set to true. It then stores that JSON string in AddCargoApi.jsonData and executes the request
 * through NetService2. The first variant reads quantities from the shared SkuOptState for one
 * offer; the second takes caller-supplied JSON items for several offers. Subscribers get the
 * parsed AddCargoResponse.Model then completion, or an MtopError.Error when nothing is selected,
 * the call fails, data is missing or an exception is thrown.
 */
package com.alibaba.wireless.lst.page.sku.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.service2.NetService2;
import app.util2.CollectionUtils;
import app.service3.ServiceManager;

import java.util.Collection;

import rx.Observable;
import rx.Subscriber;

public class AddCargoLoader {
    /**
     * SkuOptState is read only when a subscriber arrives, so selections made after create() but
     * before subscribe() are included.
     */
    public static Observable<AddCargoResponse.Model> create(final long offerId, final boolean isCounty) {
        return Observable.create(new Observable.OnSubscribe<AddCargoResponse.Model>() {
            @Override
            public void call(Subscriber<? super AddCargoResponse.Model> subscriber) {
                AddCargoApi api = new AddCargoApi();
                SkuOptState.OfferOptState offerOptState = SkuOptState.getInstance().getOrCreate(offerId);
                JSONArray cargoList = new JSONArray();
                // Items with a zero or negative num are skipped; e.g. states with nums 2 and 0
                // yield a single entry with quantity 2.
                for (SkuOptState.SkuItemOptState item : offerOptState.skuItemStates) {
                    if (item.num <= 0) {
                        continue;
                    }

                    JSONObject cargoInfo = new JSONObject();
                    cargoInfo.put("offerId", offerId);
                    // A null specId and the value "single" both leave specId out, so that entry
                    // carries only offerId and quantity.
                    if (item.specId != null && !item.specId.equals("single")) {
                        cargoInfo.put("specId", item.specId);
                    }
                    cargoInfo.put("quantity", item.num);
                    int i = item.num;
                    cargoList.add(cargoInfo);
                }

                // Fails with NO_CARGO before any network work when no item had a positive
                // quantity.
                if (cargoList.size() == 0) {
                    subscriber.onError(new MtopError.Error("NO_CARGO", "请选择商品"));
                    return;
                }

                JSONObject jsonData = new JSONObject();
                jsonData.put("cargoList", cargoList);
                jsonData.put("checked", true);
                // Only county carts send cartType; otherwise the key is absent from the body.
                if (isCounty) {
                    jsonData.put("cartType", "LST_COUNTY_CART");
                }
                api.jsonData = jsonData.toJSONString();

                try {
                    NetService2 net = ServiceManager.getOrCreate(NetService2.class);
                    NetResult result = net.execute(new NetRequest(api, null));
                    // A non-null result reporting API success is parsed from its raw bytes; a
                    // missing response or data field becomes NO_DATA rather than an empty
                    // emission.
                    if (null != result && result.isApiSuccess()) {
                        AddCargoResponse response = JSON.parseObject(result.getBytedata(), AddCargoResponse.class);
                        if (response == null || response.data == null) {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        } else {
                            subscriber.onNext(response.data);
                            subscriber.onCompleted();
                        }
                    } else if (result != null) {
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        // A null result is reported as NO_DATA here, while GetDetailLoader uses
                        // NO_NET_RESULT for the same case.
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }

    /**
     * 加一个添加多个商品到购物车
     */
    public static Observable<AddCargoResponse.Model> create(final Collection<Object> offers) {
        // Same pipeline for several offers; elements are expected to be JSONObjects with offerId,
        // quantity and optional specId, their order is kept in cargoList, and no cartType is sent.
        return Observable.create(new Observable.OnSubscribe<AddCargoResponse.Model>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(Subscriber<? super AddCargoResponse.Model> subscriber) {
                AddCargoApi api = new AddCargoApi();
                JSONArray cargoList = new JSONArray();
                // When the collection counts as empty the loop is skipped and cargoList stays
                // empty, which leads to NO_CARGO below.
                if (!CollectionUtils.isEmptyCollection(offers)) {
                    for (Object object : offers) {
                        // Null elements are skipped instead of failing the whole request.
                        if (object == null) {
                            continue;
                        }
                        // The cast is outside the try block, so an element of another type throws
                        // ClassCastException from call() rather than becoming UNKOWN_ERROR.
                        JSONObject skuItem = (JSONObject) object;
                        //去除没有选择SKU的offer
                        if (skuItem.getIntValue("quantity") <= 0) {
                            // getIntValue yields 0 for a missing quantity, so such items are
                            // dropped as well.
                            continue;
                        }
                        JSONObject cargoInfo = new JSONObject();
                        cargoInfo.put("offerId", skuItem.get("offerId"));
                        // The quantity value is copied as it came in, number or string, not the
                        // int from getIntValue.
                        cargoInfo.put("quantity", skuItem.get("quantity"));
                        // specId is copied whenever the key exists, even with a null value, and is
                        // not checked against "single" as in the single-offer variant.
                        if (skuItem.containsKey("specId")) {
                            cargoInfo.put("specId", skuItem.get("specId"));
                        }
                        cargoList.add(cargoInfo);
                    }
                }

                if (CollectionUtils.isEmptyCollection(cargoList)) {
                    subscriber.onError(new MtopError.Error("NO_CARGO", "请选择商品"));
                    return;
                }

                JSONObject jsonData = new JSONObject();
                jsonData.put("cargoList", cargoList);
                jsonData.put("checked", true);
                api.jsonData = jsonData.toJSONString();

                // From here on the handling matches the single-offer variant.
                try {
                    NetService2 net = ServiceManager.getOrCreate(NetService2.class);
                    NetResult result = net.execute(new NetRequest(api, null));
                    if (null != result && result.isApiSuccess()) {
                        AddCargoResponse response = JSON.parseObject(result.getBytedata(), AddCargoResponse.class);
                        if (response == null || response.data == null) {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        } else {
                            subscriber.onNext(response.data);
                            subscriber.onCompleted();
                        }
                    } else if (result != null) {
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }
}
