/*
 * Fetches the user config over the network through NetService2. Each subscription to load sends
 * one request at once on an io thread, then another each time the UserConfigObserverable subject
 * emits. Each successful response is passed to the subscriber. A failed request is reported as a
 * UserConfigException carrying the failed result.
 */
package app.userconfig;

import android.os.Looper;

import com.alibaba.lst.business.userconfig.UserConfigException;
import com.alibaba.lst.business.userconfig.UserConfigObserverable;
import com.alibaba.lst.business.userconfig.UserConfigResponse;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.log.Logger2;
import app.service2.NetService2;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RemoteUserConfigSource extends UserConfigSource {
    public static RemoteUserConfigSource instance;

    public static RemoteUserConfigSource getInstance() {
        if (instance == null) {
            instance = new RemoteUserConfigSource();
        }
        return instance;
    }

    @Override
    public Observable<UserConfigResponse> load() {
        return Observable.create(new Observable.OnSubscribe<UserConfigResponse>() {
            @Override
            public void call(final Subscriber<? super UserConfigResponse> subscriber) {
                fetchFromNetwork(subscriber);
                // Subject signals are observed on io, so each triggered request also runs off the
                // signalling thread. Adding the inner subscription to the outer subscriber
                // detaches it from the subject once the caller unsubscribes.
                subscriber.add(UserConfigObserverable.getInstance().getSubject().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long onNext) {
                        if (subscriber.isUnsubscribed()) {
                            unsubscribe();
                        } else {
                            fetchFromNetwork(subscriber);
                        }
                    }
                }));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns at once for an unsubscribed subscriber. The request runs synchronously on the
     * calling thread. On API success, the parsed response gets the raw JSON data attached and is
     * emitted. On failure, onError ends the stream for that subscriber.
     */
    public void fetchFromNetwork(Subscriber<? super UserConfigResponse> subscriber) {
        if (subscriber.isUnsubscribed()) {
            return;
        }

        // Logs whether the request is running on the main thread.
        Logger2.debug("UserConfigRepositoryRemote", "produce main thread? :" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
        NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);

        NetResult result = netService2.execute(new NetRequest(new UserConfigObserverable.UserConfigRequest(), UserConfigResponse.class));
        if (result.isApiSuccess()) {
            UserConfigResponse response = (UserConfigResponse) result.getData();
            //将JsonData也放入到response的data中
            response.setData(result.getJsonData());
            subscriber.onNext(response);
        } else {
            subscriber.onError(new UserConfigException("ERROR_CODE_MTOP_ERROR").errorObject(result));
        }
    }
}
