/*
 * Wraps three blocking network calls for the delivery-upgrade address prompt (close, query and
 * save) as RxJava Observables. Each method builds a NetRequest from the given request object and
 * runs it through NetService2 inside the OnSubscribe body. The result becomes either one onNext
 * followed by onCompleted, or a single onError. Because the call runs inside OnSubscribe, every
 * subscription sends a fresh request, and each Observable is built with
 * NetObservables.createWithDefaultTimeout.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeCloseRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeRequest;
import com.alibaba.wireless.lstretailer.deliver.upgrade.DeliverUpgradeSaveAddressRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.util3.AppContext;

import rx.Observable;
import rx.Subscriber;

public class DeliverUpgradeRepository {


    /**
     * Emits true when the API reports success; every failure, network or business, becomes one
     * onError with the same fixed message, so subscribers cannot tell the causes apart.
     */
    public static Observable closeDeliverUpgrade(final DeliverUpgradeCloseRequest deliverUpgradeCloseRequest) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetRequest netRequest = new NetRequest(deliverUpgradeCloseRequest, null);
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(netRequest);
                if (result.isApiSuccess()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("关闭失败"));
                }
            }
        });

    }

    /**
     * 查询是否有待确认调整地址
     */
    public static Observable queryDeliverUpgrade(final DeliverUpgradeRequest deliverUpgradeRequest) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<DeliverUpgradeData>() {
            @Override
            public void call(Subscriber<? super DeliverUpgradeData> subscriber) {
                NetRequest netRequest = new NetRequest(deliverUpgradeRequest, null);
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(netRequest);
                if (result.isApiSuccess()) {
                    // The raw JSON payload is parsed into DeliverUpgradeData, and a null parse
                    // result is reported through onError rather than emitted as a null item.
                    DeliverUpgradeData upgradeData = JSON.parseObject(result.getJsonData().toString(), DeliverUpgradeData.class);
                    if (upgradeData != null) {
                        subscriber.onNext(upgradeData);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("返回脏数据"));
                    }
                }else{
                    // On API failure the exception message is the server's errCode itself, so a
                    // subscriber that displays the message shows the raw code.
                    subscriber.onError(new Exception(result.errCode));
                }
            }
        });

    }

    /**
     * Unlike the other two calls, a failure here carries a message from the app's string
     * resources, suitable for showing to the user.
     */
    public static Observable saveDeliverUpgrade(final DeliverUpgradeSaveAddressRequest deliverUpgradeSaveAddressRequest) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetRequest netRequest = new NetRequest(deliverUpgradeSaveAddressRequest, null);
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(netRequest);
                if (result.isApiSuccess()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    String errorMsg;
                    /* 区分网络错误、超时和其他的错误 */
                    if (result.isNetworkError() || result.isTimeout()) {
                        errorMsg = AppContext.getApplication().getResources().getString(R.string.time_out);
                    } else {
                        errorMsg = AppContext.getApplication().getResources().getString(R.string.operation_fail_try_again);
                    }
                    subscriber.onError(new Exception(errorMsg));
                }
            }
        });

    }


}
