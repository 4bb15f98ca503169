/*
 * A lazily created singleton implementing the detail contract's model. It loads an offer's full
 * detail, applies and receives coupons and applies rights, each returned as an Observable.
 * getOfferDetail, applyCoupon and receiveCoupon run a blocking NetService2 request inside the
 * subscribe callback, wrapped with the default network timeout, and bind the JSON to model
 * classes. applyRight instead calls the declarative ApplyRightApi, subscribing on the IO scheduler
 * and delivering on the Android main thread. Nothing is sent until subscription, and each
 * subscription sends again.
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.DetailContract;
import com.alibaba.wireless.lst.page.detail.DetailLoadException;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.service2.Services;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.digest.DigestUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 商品详情的仓库
 */

public class DetailRepository implements DetailContract.Model {

    public static DetailRepository detailRepository;
    public String mMD5;

    /**
     * Created on the first call and the same object returned afterwards.
     */
    public static DetailRepository provide() {
        if (detailRepository == null) {
            detailRepository = new DetailRepository();
        }
        return detailRepository;
    }


    @Override
    public Observable<OfferDetail> getOfferDetail(final String offerId) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<OfferDetail>() {
            @Override
            public void call(Subscriber<? super OfferDetail> subscriber) {
                NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                // The request carries the offer id and the address code current at construction;
                // see GetOfferDetailRequest.
                NetResult result = service2.execute(new NetRequest(new GetOfferDetailRequest(offerId), null));
                // When either the transport or the API check fails, the subscriber receives an
                // error.
                if (result.isSuccess() && result.isApiSuccess()) {
                    try {
                        // 原始 model 数据同时保存进 OfferDetail#origin
                        JSONObject jsonObject = JSON.parseObject(result.getBytedata(), JSONObject.class);
                        // The body is parsed from the raw response bytes. The detail sits at
                        // data.model, with data.headers beside it.
                        JSONObject root = jsonObject.getJSONObject("data");
                        OfferDetail offerDetail = root.getObject("model", OfferDetail.class);
                        if (offerDetail == null) {
                            subscriber.onError(new NullPointerException("result null"));
                        } else {
                            // Keeping the raw JSONObject lets callers read fields that the
                            // OfferDetail class does not map.
                            JSONObject origin = root.getJSONObject("model");
                            offerDetail.origin = origin;
                            // The digest covers the whole response body, not only model, so any
                            // byte change in the response changes md5.
                            offerDetail.md5 = DigestUtil.md5(result.getBytedata());

                            // An offline offer ends the stream with an error and is not emitted.
                            if (offerDetail.offline) {
                                // 商品已下架
                                subscriber.onError(new DetailLoadException("此商品已下架"));
                                // The return keeps onNext and onCompleted from running after
                                // onError.
                                return;
                            }

                            // 获取linkId
                            JSONObject headers = root.getJSONObject("headers");
                            // linkId stays unset when the response has no headers object.
                            if (headers != null) {
                                offerDetail.linkId = headers.getString("linkId");
                            }

                            subscriber.onNext(offerDetail);
                            subscriber.onCompleted();
                        }
                    } catch (Exception e) {
                        subscriber.onError(Exceptions.propagate(e));
                    }
                } else {
                    // The error message is the result's errDescription, whichever check failed.
                    subscriber.onError(new DetailLoadException(result.errDescription));
                }
            }
        });
    }

    /**
     * The older coupon path. A null result, an API failure, a null parse or a parse exception all
     * reach the subscriber as the same message-less Exception, so the causes cannot be told apart
     * downstream.
     */
    @Deprecated
    public Observable<ApplyCouponResult> applyCoupon(final String couponUuid) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<ApplyCouponResult>() {
            @Override
            public void call(Subscriber<? super ApplyCouponResult> subscriber) {
                NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = service2.execute(new NetRequest(new ApplyCouponRequest(couponUuid), null));

                try {
                    if (result != null && result.isApiSuccess()) {
                        // The JSON data object is turned into a string and bound to
                        // ApplyCouponResult by field name.
                        ApplyCouponResult couponResult = JSON.parseObject(result.getJsonData().toString(), ApplyCouponResult.class);
                        if (couponResult != null) {
                            subscriber.onNext(couponResult);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception());
                        }
                    } else {
                        subscriber.onError(new Exception());
                    }
                } catch (Exception ignored) {
                    subscriber.onError(new Exception());
                }
            }
        });
    }

    /**
     * Sends the offer id list serialized as a JSON array string in outUniqueId, with type
     * APPLY_COUPON and source DETAIL; ids a and b give ["a","b"]. The map step yields model.data,
     * or null when the response model is null.
     */
    public Observable<ApplyRightModel.Data> applyRight(List<String> offerIds) {
        return Services.getNetService().getService(ApplyRightApi.class).applyRight("APPLY_COUPON", "DETAIL", JSON.toJSONString(offerIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApplyRightModel, ApplyRightModel.Data>() {
                    @Override
                    public ApplyRightModel.Data call(ApplyRightModel model) {
                        if (model != null){
                            return  model.data;
                        }
                        return null;
                    }
                });
    }

    /**
     * Same flow as applyCoupon, but the request also carries the coupon type. Success returns
     * early, and every other path falls through to a single error at the end.
     */
    public Observable<ReceiveCouponResult> receiveCoupon(final String couponUuid, final String couponType) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<ReceiveCouponResult>() {
            @Override
            public void call(Subscriber<? super ReceiveCouponResult> subscriber) {
                NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = service2.execute(new NetRequest(new ReceiveCouponRequest(couponUuid, couponType), null));

                try {
                    if (result != null && result.isApiSuccess()) {
                        ReceiveCouponResult couponResult = JSON.parseObject(result.getJsonData().toString(), ReceiveCouponResult.class);
                        if (couponResult != null) {
                            subscriber.onNext(couponResult);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                } catch (Exception ignored) {
                }

                // Reached after a null result, an API failure, a null parse or a caught exception,
                // always with a message-less Exception.
                subscriber.onError(new Exception());
            }
        });
    }

}
