/*
 * Listens on AppEventBus for IntValue status events and reacts to two values. Status 4 clears the
 * chat target id and the ImManager token; status 3 clears them and then fetches data over the
 * network. getObservable wraps one NetService2 call in an Observable that emits the parsed JSON
 * object once. getPartnerInfo stores a non-empty partner id as both chat target and token, and
 * getFeimiInfo adds the feimi array to ImManager's members. Both fetch methods are public and
 * static, so other code can call them outside start.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.chat.launcher.ImManager;
import app.status.IntValue;
import app.rx.DefaultErrorSubscriber;
import app.common.retail.event.AppEventBus;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.observable.NetObservables;
import app.util3.JsonPathReader;
import d.c.f.j0.c.intercept.ImChatInterceptor;
import initengine.task.AppStartable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 获取并设置partner与飞米信息
 */
public class GetPartnerInfoJob implements AppStartable {

    /**
     * Each call subscribes at once and so issues its own request.
     */
    public static void getFeimiInfo () {
        getObservable(new GetFeimiRequest())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        JsonPathReader reader = new JsonPathReader(object);
                        JSONArray feimis= reader.getArray("feimi");
                        ImManager.getInstance().addMembers(feimis);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String message = "getFeimiInfo error : " + throwable.toString();
                    }
                });
    }

    /**
     * The request runs only when something subscribes, and once more for each further subscriber.
     * A successful result is emitted as exactly one JSONObject followed by completion; a failed
     * one arrives as an Exception whose message is the error code.
     */
    public static Observable<JSONObject> getObservable(final Object req) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                // req can be any object; the two request classes below are what this class passes.
                NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(req, null));

                if (result.isSuccess()) {
                    // The JSON data is turned into a string and parsed again, so the subscriber
                    // receives a new JSONObject.
                    JSONObject jsonObject = JSON.parseObject(result.getJsonData().toString());
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception(result.errCode));
                }
            }
        });
    }

    /**
     * Only a non-empty partner id is stored. An empty or missing id leaves chatTargetId and the
     * token unchanged, which on the status 3 path means they stay null.
     */
    public static void getPartnerInfo() {
        getObservable(new GetPartnerRequest())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject object) {
                        JsonPathReader reader = new JsonPathReader(object);
                        String partnerId = reader.getString("partner");
                        if(!TextUtils.isEmpty(partnerId)) {
                            ImChatInterceptor.chatTargetId = partnerId;
                            ImManager.getInstance().setToken(partnerId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void start(Application application) {
        // Calling start twice would subscribe twice, and each status 3 event would then run both
        // fetches twice.
        AppEventBus.getDefault().subscribe(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                int status = intValue.value;
                // Only 4 and 3 are handled; any other value is ignored.
                if (status == 4) {
                    ImChatInterceptor.chatTargetId = null;
                    ImManager.getInstance().setToken((String) null);
                } else if(status == 3) {
                    // Clearing happens before the fetch, so no old target or token stays in place
                    // while the partner request is pending or if it fails.
                    ImChatInterceptor.chatTargetId = null;
                    ImManager.getInstance().setToken((String) null);
                    // The two fetches start independently, and neither waits for the other.
                    getPartnerInfo();
                    getFeimiInfo();
                }

            }
        });
    }

    /**
     * getPartnerInfo passes an instance of this class to getObservable as req; its public fields
     * hold the API name, the version and two flags.
     */
    @Pojo
    public static class GetPartnerRequest {
        public String API_NAME = "mtop.alibaba.lstviot.partner.get";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
    }

    /**
     * Same shape as GetPartnerRequest with two extra parameters, test set to false and
     * resourceName set to FEIMI_LIST; getFeimiInfo uses it.
     */
    @Pojo
    public static class GetFeimiRequest {
        public String API_NAME = "mtop.alibaba.lstviot.resource.content.get";
        public String VERSION = "1.0";
        public Boolean test = false;
        public String resourceName = "FEIMI_LIST";
    }
}
