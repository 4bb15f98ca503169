/*
 * Wraps work in RxJava Observables with a timeout given in seconds: the source is subscribed on
 * the io scheduler and its results are observed on the Android main thread. The default variants
 * use ten seconds. requestObservable is built differently: it runs a NetRequest synchronously
 * through the NetService2 from ServiceManager.get. It emits the NetResult or an error, with a
 * ten-second timeout, and adds no main-thread observation.
 */
package app.observable;

import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.util.concurrent.TimeUnit;

import app.service2.NetService2;
import app.service3.ServiceManager;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetObservables {

    public static <T> Observable<T> createWithTimeout(Observable.OnSubscribe<T> onSubscribe, long timeoutInSeconds) {
        // timeout raises an error if no item arrives within the given seconds. subscribeOn moves
        // the OnSubscribe work off the caller's thread, and observeOn switches emissions to the
        // main thread.
        return Observable.create(onSubscribe)
            .timeout(timeoutInSeconds, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> createWithDefaultTimeout(Observable.OnSubscribe<T> onSubscribe) {
        return createWithTimeout(onSubscribe, 10);
    }

    public static <T> Observable<T> applyTimeout(Observable<T> observable, long timeoutInSeconds) {
        return observable
            .timeout(timeoutInSeconds, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> applyDefaultTimeout(Observable<T> observable) {
        return applyTimeout(observable, 10);
    }


    /**
     * Request object as Observable, return NetResult
     */
    public static Observable<NetResult> requestObservable(final NetRequest request) {

        return Observable.create(new Observable.OnSubscribe<NetResult>() {
            @Override
            public void call(Subscriber<? super NetResult> subscriber) {

                NetService2 service = ServiceManager.get(NetService2.class);
                NetResult netResult = service.execute(request);

                // A null result becomes a NullPointerException error instead of an emitted item.
                if (netResult == null) {
                    subscriber.onError(new NullPointerException("netResult null"));
                } else {
                    subscriber.onNext(netResult);
                }
                subscriber.onCompleted();
            }
        }).timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io());
    }


}
