/*
 * Builds RxJava Observables for three profile-page network calls: the member-upgrade query, the
 * task-center red-dot query and the member-upgrade verification. The first is wrapped by
 * NetObservables.createWithDefaultTimeout and parses the response JSON itself with fastjson. The
 * other two hand a NetRequest straight to NetObservables.requestObservable. All three return the
 * raw Observable type, so the compiler does not check what they emit.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.flags.TestFlags;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;

public class ProfileHelperRepository {
    /**
     * The request's test field is overwritten here, before subscription. The stream emits and
     * completes only when result is non-null; a successful response without result terminates
     * with an error.
     */
    public static Observable getMemberUpgradeObservable(final MemberUpgradeRequest request) {
        // This write changes the caller's own request object, so a reused request carries the flag
        // into later calls too.
        request.test = TestFlags.test;
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<MemberUpgrade>() {
            @Override
            public void call(Subscriber<? super MemberUpgrade> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult netResult = netService.execute(new NetRequest(request, null));
                // Requires API success and non-null JSON data before parsing; anything else ends
                // the stream with an error.
                if (netResult != null && netResult.isApiSuccess() && netResult.getJsonData() != null) {
                    // Turns the JSON data into a string and parses it again to map it onto
                    // MemberUpgrade.
                    MemberUpgrade memberUpgrade = JSON.parseObject(netResult.getJsonData().toString(), MemberUpgrade.class);
                    if (memberUpgrade != null && memberUpgrade.result != null) {
                        subscriber.onNext(memberUpgrade);
                        subscriber.onCompleted();
                    } else {
                        // A bare Exception with no message, so subscribers cannot tell a missing
                        // result from a failed call.
                        subscriber.onError(new Exception());
                    }
                } else {
                    subscriber.onError(new Exception());
                }
            }
        });
    }

    /**
     * The request is sent exactly as given; no field, userId included, is filled in here.
     */
    public static Observable queryTaskCenterRedDotTask(QueryTaskCenterDotRequest request) {
        return NetObservables.requestObservable(new NetRequest(request, null));
    }

    /**
     * Sends the verification request as given and returns the stream from requestObservable.
     */
    public static Observable verifyMemberUpgradeDialogRequestObservable(MemberUpgradeVerifyRequest request) {
        return NetObservables.requestObservable(new NetRequest(request, null));
    }
}
