/*
 * Turns a remote API call into a cold Observable that emits the response's data JSON object once
 * and then completes, or fails with an exception. The request is built lazily by a Func0 supplier
 * at subscription time. It is converted into an MtopRequest carrying the API name, version and
 * data, then sent through CMRemoteBusiness with the caller's user id. The listener callbacks feed
 * the emitter. Subscription, and so request creation and sending, run on the RxJava io scheduler.
 */
package com.taobao.message.chat.util;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.chain.core.functions.Func0;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class RemoteUtil {

    /**
     * Describes one call: api and apiVersion become the request's API name and version, param
     * becomes its data payload, and userId goes to the business builder.
     */
    public static class Request {
        public String api = "";
        public String apiVersion = "1.0";
        public String param;
        public Long userId;
        public Object context;

        /**
         * @param Api 接口
         * @param version 版本
         * @param param 参数
         * @param userId 用户ID
         */
        public Request(@NonNull String Api, String version, String param, Long userId) {
            this.api = Api;
            this.apiVersion = version;
            this.param = param;
            this.userId = userId;
        }
    }

    /**
     * Convenience overload that captures the arguments in a supplier, so a new Request is built on
     * each subscription.
     */
    public static Observable<JSONObject> requestRemote(final String api, final String apiVersion, final String param, final Long userId) {
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api, apiVersion, param, userId);
            }
        });
    }

    public static Observable<JSONObject> requestRemote(final Func0<Request> func0) {

        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) {
                Request dataSource = func0.call();
                // A null request fails the stream immediately, and no call is made.
                if (dataSource == null) {
                    emitter.onError(new Exception("create request fail"));
                    return;
                }
                MtopRequest request = dataSourceToRequest(dataSource);
                CMRemoteBusiness.build(request, Env.getTTID(), dataSource.userId)
                        .registeListener(new IRemoteBaseListener() {
                            @Override
                            public void onError(int pageID, MtopResponse mtopCommonReponse, Object obj) {
                                // Business errors use the response's return code as the exception
                                // message.
                                ThreadSafeEmitter.tryOnError(emitter, new Exception(mtopCommonReponse.getRetCode()));
                            }

                            @Override
                            public void onSuccess(int pageID, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
                                // Delivery is skipped if the subscriber has already disposed. A
                                // failure while reading the data JSON is reported as an error
                                // instead of a value.
                                if (!emitter.isDisposed()) {
                                    try {
                                        emitter.onNext(mtopResponse.getDataJsonObject());
                                        emitter.onComplete();
                                    } catch (Exception e) {
                                        ThreadSafeEmitter.tryOnError(emitter, e);
                                    }
                                }
                            }

                            @Override
                            public void onSystemError(int pageID, MtopResponse mtopCommonReponse, Object obj) {
                                // System-level failures are reported with a fixed message rather
                                // than the response's code.
                                ThreadSafeEmitter.tryOnError(emitter, new Exception("server down"));
                            }
                        })
                        .startRequest();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Copies only the api, version and param fields; userId is passed separately to the business
     * builder.
     */
    private static MtopRequest dataSourceToRequest(Request datasource) {
        MtopRequest request = new MtopRequest();
        request.setApiName(datasource.api);
        request.setVersion(datasource.apiVersion);
        request.setData(datasource.param);
        return request;
    }
}
