/*
 * Wraps the refund screen's two calls as RxJava Observables. fetch loads the refund-confirmation
 * data and refund submits the refund; each builds its request object and hands it to fetchApi.
 * When mMocking is set, each returns a delayed canned value instead. fetchApi does the network
 * call only when something subscribes, and ends each subscription with either a parsed value
 * followed by completion or an error. Callers share the single instance from provide(), so
 * mMocking applies to all of them at once.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.service3.ServiceManager;
import app.service2.NetService2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class RefundRepository {
    /**
     * When true, fetch and refund skip the network and return the mock observables.
     */
    public boolean mMocking = false;

    public static RefundRepository sInstance;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RefundRepository provide() {
        if (sInstance == null) {
            sInstance = new RefundRepository();
        }
        return sInstance;
    }

    /** 获取退款信息 */
    public Observable<RefundInfoModel> fetch(String groupId, String orderId, String orderEntryId) {
        if (mMocking) {
            return fetchMock();
        }
        FetchRefundApi fetchRefundApi = new FetchRefundApi();
        fetchRefundApi.groupId = groupId;
        fetchRefundApi.orderId = orderId;
        fetchRefundApi.orderEntryId = orderEntryId;
        return fetchApi(fetchRefundApi, RefundInfoModel.class);
    }

    /** MTOP */
    public <T> Observable<T> fetchApi(Object data, final Class<T> outClass) {
        // The request is built once, outside the subscribe callback, so each subscription executes
        // this same NetRequest object again.
        final NetRequest netRequest = new NetRequest(data, outClass);

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // execute returns its result directly, so it blocks the subscribing thread; no
                // scheduler is applied here.
                NetService2 netService = ServiceManager
                        .getOrCreate(NetService2.class);
                NetResult netResult = netService.execute(netRequest);
                // Success needs three things: a non-null result, the API success flag and non-null
                // JSON data. The JSON is turned back into text and parsed into outClass.
                if (netResult != null && netResult.isApiSuccess() && netResult.getJsonData() != null) {
                    try {
                        Object output = JSON.parseObject(netResult.getJsonData().toString(), outClass);
                        // A parse that yields null becomes NO_DATA. Any exception thrown inside
                        // the try, from parsing or from the subscriber's own callbacks, becomes
                        // UNKOWN_ERROR carrying the exception message.
                        if (output != null) {
                            subscriber.onNext((T)output);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } catch (Exception e) {
                        subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                    }
                } else if (netResult != null) {
                    subscriber.onError(new MtopError.Error(netResult.getErrCode(), netResult.getErrDescription()));
                } else {
                    subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                }
            }
        });
    }

    /** 模拟 */
    public Observable<RefundInfoModel> fetchMock() {
        RefundInfoModel result = new RefundInfoModel();
        // Emits an empty RefundInfoModel, with model left null, after a 3000 ms delay.
        return Observable.just(result).delay(3000, TimeUnit.MILLISECONDS);
    }

    public Observable<RefundResultModel> refund(String groupId, String orderId, String orderEntryId, String refundReason, String refundMoney, String refundDesc) {
        if (mMocking) {
            // The mock ignores the identifiers and emits after a 3000 ms delay; the model field of
            // the emitted RefundResultModel stays null.
            return refundMock(refundReason, refundMoney, refundDesc);
        }
        RefundApi refundApi = new RefundApi(groupId, orderId, orderEntryId, refundReason, refundMoney, refundDesc);

        // The refund reply goes through the same fetchApi path, so it maps errors exactly as fetch
        // does.
        return fetchApi(refundApi, RefundResultModel.class);
    }

    /** 模拟 */
    private Observable<RefundResultModel> refundMock(String refundReason, String refundMoney, String refundDesc) {
        return Observable.just(new RefundResultModel("由于您的订单部分是供应商自主发货订单，需要供应商同意方可退款，请关注您子订单状态状态。"))
                .delay(3000, TimeUnit.MILLISECONDS);
    }
}
