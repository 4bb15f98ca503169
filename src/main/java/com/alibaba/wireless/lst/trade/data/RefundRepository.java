/*
 * Wraps each refund backend call in an RxJava Observable and hands callers the inner model. Four
 * methods use annotated service interfaces, run the network work on the IO scheduler, deliver on
 * the Android main thread and map each response to its model or null. fetch and refund instead
 * build request objects for fetchApi, which runs NetService2 inside Observable.create and turns
 * every failure into an MtopError.Error; with mMocking set those two return canned results.
 * provide hands out one shared instance.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundInfoModel;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundResultModel;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.service2.Services;
import app.service3.ServiceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RefundRepository {

    public static RefundRepository sInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RefundRepository provide() {
        if (sInstance == null) {
            sInstance = new RefundRepository();
        }
        return sInstance;
    }

    /**
     * Only fetch and refund read this flag; the four service-interface methods go to the network
     * regardless.
     */
    public boolean mMocking = false;

    /**
     * Ignores its arguments and emits one RefundResultModel with a fixed message after a 3000 ms
     * delay.
     */
    private Observable<RefundResultModel> refundMock(String refundReason, String refundMoney, String refundDesc) {
        return Observable.just(new RefundResultModel("由于您的订单部分是供应商自主发货订单，需要供应商同意方可退款，请关注您子订单状态状态。"))
            .delay(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Forwards its arguments unchanged except orderEntryCountMap and vouchers, which become JSON
     * text; the emitted item is the response's model, delivered on the main thread.
     */
    public Observable<RefundResultInfo> applyRefund(String orderId, String refundBiz, Map<String, Object> orderEntryCountMap,
                                                    String goodsReceived, String applyReasonId, String applyPayment,
                                                    String applyCarriage, String discription, List<Object> vouchers,
                                                    String buyerUserId, String roleCode) {
        return Services.getNetService().getService(ApplyRefundApi.class).applyRefund(orderId, refundBiz,
                new JSONObject(orderEntryCountMap).toString(), goodsReceived, applyReasonId, applyPayment, applyCarriage,
                discription, new JSONArray(vouchers).toString(), buyerUserId, roleCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RefundResultInfo.Data, RefundResultInfo>() {
                    @Override
                    public RefundResultInfo call(RefundResultInfo.Data data) {
                        // A null response emits a null item rather than an error, so onNext can
                        // receive null.
                        if (data != null) {
                            return data.model;
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Sends a new refund count for one entry and emits the response's model object, or null when
     * the response is null or its model is absent or not a JSON object.
     */
    public Observable<JSONObject> applyRefundCountChange(String orderId, String orderEntryId, String refundCount) {
        return Services.getNetService().getService(ApplyRefundCountChangeApi.class).applyRefundCountChange(orderId, orderEntryId, refundCount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        if (jsonObject != null && jsonObject.get("model") instanceof JSONObject) {
                            return (JSONObject) jsonObject.get("model");
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Same unwrapping as applyRefundCountChange and served by the same ApplyRefundCountChangeApi
     * interface, sending a payment instead of a count.
     */
    public Observable<JSONObject> applyRefundPaymentChange(String orderId, String orderEntryId, String refundPayment) {
        return Services.getNetService().getService(ApplyRefundCountChangeApi.class).applyRefundPaymentChange(orderId, orderEntryId, refundPayment).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        if (jsonObject != null && jsonObject.get("model") instanceof JSONObject) {
                            return (JSONObject) jsonObject.get("model");
                        } else {
                            return null;
                        }
                    }
                });
    }

    /**
     * Loads refund details for one entry and emits RefundOrderInfo.Data.model, or null for a null
     * response.
     */
    public Observable<RefundOrderInfo> queryRefundOrderInfo(String orderId, String orderEntryId) {
        return Services.getNetService().getService(QueryRefundOrderInfoApi.class).queryRefundOrderInfo(orderId, orderEntryId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RefundOrderInfo.Data, RefundOrderInfo>() {
                    @Override
                    public RefundOrderInfo call(RefundOrderInfo.Data data) {
                        if (data != null) {
                            return data.model;
                        } else {
                            return null;
                        }
                    }
                });
    }


    /**
     * With mMocking set returns fetchMock's model; otherwise sends the three ids in a
     * FetchRefundApi and parses the reply as RefundInfoModel.
     */
    public Observable<RefundInfoModel> fetch(String groupId, String orderId, String orderEntryId) {
        if (mMocking) {
            return this.fetchMock();
        }
        FetchRefundApi api = new FetchRefundApi();
        api.groupId = groupId;
        api.orderId = orderId;
        api.orderEntryId = orderEntryId;
        return this.fetchApi(api, RefundInfoModel.class);
    }


    /**
     * With mMocking set returns the delayed canned result; otherwise sends a RefundApi built from
     * the arguments and parses the reply as RefundResultModel.
     */
    public Observable<RefundResultModel> refund(String groupId, String orderId, String orderEntryId, String reason, String money, String desc) {
        if (mMocking) {
            return this.refundMock(reason, money, desc);
        }
        RefundApi api = new RefundApi(groupId, orderId, orderEntryId, reason, money, desc);
        return this.fetchApi(api, RefundResultModel.class);
    }

    /**
     * The NetRequest is built once, but execution happens only on subscription and again for each
     * subscriber. No scheduler is applied here, so the synchronous execute call runs on the
     * subscribing thread unless the caller adds subscribeOn.
     */
    public <T> Observable<T> fetchApi(final Object obj, final Class<T> outClass) {
        final NetRequest netRequest = new NetRequest(obj, outClass);
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult netResult = netService.execute(netRequest);
                // Parsing happens only for a result reporting API success with JSON data;
                // otherwise the error carries the result's code and description, or NO_NET_RESULT
                // when there is no result.
                if (netResult != null
                        && netResult.isApiSuccess()
                        && (netResult.getJsonData() != null)) {
                    try {
                        // Re-parses the JSON text into outClass; a null model yields NO_DATA and
                        // any exception yields UNKOWN_ERROR with its message.
                        T model = JSON.parseObject(netResult.getJsonData().toString(), outClass);
                        if (model != null) {
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }

                    } catch (Exception e) {
                        subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                    }
                } else {
                    if (netResult != null) {
                        subscriber.onError(new MtopError.Error(netResult.getErrCode(), netResult.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    }
                }
            }
        });
    }


    /**
     * Emits one newly constructed RefundInfoModel and completes.
     */
    public Observable<RefundInfoModel> fetchMock() {
        RefundInfoModel model = new RefundInfoModel();
        Observable.timer(3000, TimeUnit.MILLISECONDS);
        return Observable.just(model);
    }

}
