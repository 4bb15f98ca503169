/*
 * Wraps two network calls, querying and signing the user agreement, as Observables built by
 * NetObservables.createWithDefaultTimeout. On each subscription, a NetRequest is built from the
 * request object and executed through the NetService2 obtained from ServiceManager, and the
 * outcome is reported to the subscriber. A successful query is parsed into UserContractModel, and
 * a successful signing emits true. UserContractDialog uses the lazily created shared instance for
 * both calls.
 */
package app.scan.contract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.wireless.lstretailer.contract.ContractException;
import com.alibaba.wireless.lstretailer.contract.QueryContractRequest;
import com.alibaba.wireless.lstretailer.contract.SignContractRequest;
import com.alibaba.wireless.lstretailer.contract.UserContractModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.log.Logger2;
import app.observable.NetObservables;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;

public class ContractRepository {

    public static ContractRepository sInstance = null;

    public static ContractRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ContractRepository();
        }
        return sInstance;
    }

    public Observable<UserContractModel> queryContract(final QueryContractRequest queryRequest) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<UserContractModel>() {
            @Override
            public void call(Subscriber<? super UserContractModel> subscriber) {
                // The request runs inside call, so it starts only when subscribed, runs once per
                // subscription, and blocks the subscribing thread until execute returns.
                NetRequest request = new NetRequest(queryRequest, null);
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = netService.execute(request);
                if (result != null && result.isApiSuccess()) {
                    try {
                        // The API result's JSON data is converted back to text and mapped onto
                        // UserContractModel fields.
                        UserContractModel contract = JSON.parseObject(result.getJsonData().toString(), UserContractModel.class);
                        subscriber.onNext(contract);
                        subscriber.onCompleted();
                    } catch (JSONException e) {
                        // A parse failure is reported to tracking with its stack trace, and the
                        // subscriber gets a generic exception instead of the JSONException.
                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("contract");
                        hitBuilder.setControlName("convert userContractModel exception");
                        hitBuilder.putProperty("stacktrace", Logger2.stackTraceOf(e));
                        hitBuilder.send2();

                        subscriber.onError(new Exception("convert userContractModel exception"));
                    }
                } else {
                    // A non-success result passes its errCode as the error message, wrapped by
                    // Exceptions.propagate.
                    subscriber.onError(Exceptions.propagate(new Exception(result.errCode)));
                }
            }
        });
    }

    public Observable<Boolean> signContract(final SignContractRequest signRequest) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetRequest request = new NetRequest(signRequest, null);
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = netService.execute(request);
                if (result != null && result.isApiSuccess()) {
                    try {
                        // Emits a single true and then completes; a failed call never emits false.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(Exceptions.propagate(e));
                    }
                } else {
                    // The server errCode is carried in a ContractException, so UserContractDialog
                    // can map network codes to a timeout message.
                    subscriber.onError(new ContractException(result.errCode));
                }
            }
        });
    }


}
