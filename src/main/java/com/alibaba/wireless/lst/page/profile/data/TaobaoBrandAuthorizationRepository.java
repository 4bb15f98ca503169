/*
 * Reads and writes a brand-authorization value both over the network and in a per-user local
 * store. The query Observable fetches TaoBaoQueryAuthModel with the current userId. The local read
 * and write use the StorageService store named by that userId, under BrandAuthorizationKey. The
 * remote write sends TaoBaoUpdateAuthRequest. The two write methods subscribe at once with
 * DefaultErrorSubscriber and return nothing, while the query and read methods return Observables
 * that do nothing until subscribed.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.user.UserInfo;

import app.account.UserManager;
import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.service2.StorageService;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.log.Logger2;

import rx.Observable;
import rx.Subscriber;

public class TaobaoBrandAuthorizationRepository {

    /**
     * Key for the value in each user's named store; local reads and writes must use the same key
     * to meet.
     */
    public static final String BrandAuthorizationKey = "BrandAuthorization";

    /**
     * Emits at most one item and then completes whenever call returns normally, so an empty stream
     * means no user, a failed call or no parsed model.
     */
    public static Observable<TaoBaoQueryAuthModel> getTaoBaoBrandAuthorizationObservable() {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<TaoBaoQueryAuthModel>() {
            @Override
            public void call(Subscriber<? super TaoBaoQueryAuthModel> subscriber) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                // Without a user no request is sent, yet control still falls through to
                // onCompleted below.
                if (userManager != null && userManager.getUserInfo() != null) {
                    TaoBaoQueryAuthRequest req = new TaoBaoQueryAuthRequest();
                    req.userId = userManager.getUserInfo().userId;

                    NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                    NetResult netResult = netService.execute(new NetRequest(req, null));
                    // Requires API success and non-null JSON data; otherwise nothing is emitted.
                    if (netResult != null && netResult.isApiSuccess() && netResult.getJsonData() != null) {
                        // Turns the JSON data into a string and parses it again into
                        // TaoBaoQueryAuthModel.
                        TaoBaoQueryAuthModel authModel = JSON.parseObject(netResult.getJsonData().toString(), TaoBaoQueryAuthModel.class);
                        if (authModel != null) {
                            subscriber.onNext(authModel);
                        }
                    }
                }
                // Reached on every normal path, after the single optional onNext.
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<String> readBrandAuthorizationResult() {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Logger2.info("TAG", "readBrandAuthorizationResult");
                StorageService storageService = ServiceManager.getOrCreate(StorageService.class);
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                // Values are scoped by user id, so each account keeps its own stored value.
                UserInfo userInfo = userManager.getUserInfo();
                if (userInfo != null) {
                    Object object = storageService.getNamedStore(userInfo.userId).get(BrandAuthorizationKey);
                    // The stored object is cast to String before it is emitted.
                    subscriber.onNext((String) object);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Subscribes immediately, so the write starts as soon as this is called and the caller
     * receives no result; errors go to DefaultErrorSubscriber.
     */
    public static void writeBrandAuthorizationToLocal(final String result) {
        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                StorageService storageService = ServiceManager.getOrCreate(StorageService.class);
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                UserInfo userInfo = userManager.getUserInfo();
                // Without a user nothing is written, yet the stream still completes.
                if (userInfo != null) {
                    storageService.getNamedStore(userInfo.userId).put(BrandAuthorizationKey, result);
                }
                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber());
    }

    /**
     * Like the local write, subscribes at once with DefaultErrorSubscriber and hands the caller no
     * result.
     */
    public static void writeBrandAuthorizationToRemote(final String result) {
        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                TaoBaoUpdateAuthRequest req = new TaoBaoUpdateAuthRequest();
                req.value = result;

                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                // The NetResult is discarded, so completion is signalled whether or not the update
                // succeeded.
                netService.execute(new NetRequest(req, null));

                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber());
    }
}
