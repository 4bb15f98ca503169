/*
 * Wraps the profile query in RxJava Observables whose network call runs inside the subscription.
 * Each subscribe builds a GetProfileApi, executes it through NetService2 and parses the response
 * bytes with fastjson into GetProfileResponse. On success the stream emits its data as one
 * ProfileModel and then completes. Failures end the stream with an error carrying a code such as
 * NO_DATA or NO_NET_RESULT.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.flags.TestFlags;
import app.account.UserManager;
import app.service2.NetService2;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;

public class GetProfileLoader {

    /**
     * Nothing is sent until subscription, and each new subscription issues a fresh request.
     */
    public static Observable<ProfileModel> getProfile() {
        return Observable.create(new Observable.OnSubscribe<ProfileModel>() {
            @Override
            public void call(Subscriber<? super ProfileModel> subscriber) {
                GetProfileApi req = new GetProfileApi();
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                // The address code comes from the logged-in user, so a request is made only when
                // both the UserManager and its user info exist.
                if (userManager != null && userManager.getUserInfo() != null) {
                    req.addressCode = userManager.getUserInfo().getAddressCodePath();
                    // Re-reads TestFlags.test at subscription time, which may differ from the
                    // value captured when the request was constructed.
                    req.test = TestFlags.test;

                    NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                    NetResult netResult = netService.execute(new NetRequest(req, null));
                    if (netResult != null && netResult.isApiSuccess()) {
                        try {
                            // Parsing sits inside the try, so a malformed body ends the stream
                            // with UNKOWN_ERROR and the parser's message instead of throwing out
                            // of call().
                            GetProfileResponse response = JSON.parseObject(netResult.getBytedata(), GetProfileResponse.class);
                            if (response != null && response.data != null) {
                                subscriber.onNext(response.data);
                                subscriber.onCompleted();
                            } else {
                                // An API success whose body parses to null, or whose data field is
                                // null, is reported as NO_DATA.
                                subscriber.onError(new MtopError.Error("NO_DATA"));
                            }
                        } catch (Exception e) {
                            subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                        }
                    } else {
                        if (netResult != null) {
                            // API-level failure: the server's error code and description are
                            // passed on unchanged.
                            subscriber.onError(new MtopError.Error(netResult.getErrCode(), netResult.getErrDescription()));
                        } else {
                            subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                        }
                    }
                } else {
                    // No user info: the stream completes without emitting, so subscribers see an
                    // empty stream rather than an error.
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Same flow as getProfile but without the user check: addressCode is left unset, test keeps
     * its construction-time value, and the whole body, network call included, sits in one try.
     */
    public static Observable<ProfileModel> getProfileForTest() {
        return Observable.create(new Observable.OnSubscribe<ProfileModel>() {
            @Override
            public void call(Subscriber<? super ProfileModel> subscriber) {
                GetProfileApi req = new GetProfileApi();
                try {
                    NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                    NetResult netResult = netService.execute(new NetRequest(req, null));
                    if (netResult != null && netResult.isApiSuccess()) {
                        GetProfileResponse response = JSON.parseObject(netResult.getBytedata(), GetProfileResponse.class);
                        if (response != null && response.data != null) {
                            subscriber.onNext(response.data);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } else {
                        if (netResult != null) {
                            // Unlike getProfile, an API failure here is signalled with a plain
                            // java.lang.Error holding only the error code.
                            subscriber.onError(new Error(netResult.getErrCode()));
                        } else {
                            subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }
        });
    }
}
