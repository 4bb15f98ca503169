/*
 * Fetches the one-key enrollment page address and caches it in entryUrl on the eagerly created
 * singleton, where getEntryUrl reads it. Each fetchEnrollUrl call runs one request inside an
 * Observable with the default network timeout. An API failure or a parse error becomes onError,
 * which clears entryUrl and sends a custom tracking hit with the error text. Success emits
 * content.enrollPageUrl. Until a fetch succeeds, getEntryUrl returns null.
 */
package com.alibaba.lst.business.buyer;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.tracking2.PageTracker;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 一键入口
 */
public class BuyerOneKeyEntry {
    public static BuyerOneKeyEntry instance = new BuyerOneKeyEntry();
    public String entryUrl;

    public static BuyerOneKeyEntry getInstance() {
        return instance;
    }

    public void fetchEnrollUrl() {
        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult netResult = netService.execute(new NetRequest(new OneKeyEntryApi(), null));
                if (!netResult.isApiSuccess()) {
                    subscriber.onError(new ApiException(netResult.errCode, netResult.errDescription));
                } else {
                    try {
                        JSONObject data = netResult.getJsonData();
                        // optJSONObject returns null when content is absent, so the next line then
                        // throws a NullPointerException that the catch turns into onError.
                        // optString gives an empty string, not null, when enrollPageUrl is
                        // missing.
                        JSONObject content = data.optJSONObject("content");
                        String url = content.optString("enrollPageUrl");
                        subscriber.onNext(url);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                entryUrl = null;
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("BuyerOneKeyEntry");
                builder.setControlName("exception");
                builder.setControl("error info = " + e.toString());
                builder.send();
            }

            @Override
            public void onNext(String s) {
                // Stores the single emitted address, then unsubscribes so this subscriber receives
                // nothing further.
                entryUrl = s;
                unsubscribe();
            }
        });

    }

    /**
     * 返回报名页地址，尚未取到或请求失败时为 null
     *
     * @return 报名页地址
     */

    public String getEntryUrl() {
        return entryUrl;
    }

    /**
     * 一键入口api
     */
    public static class OneKeyEntryApi implements IMTOPDataObject {
        /**
         * API_NAME and VERSION select the remote API; scene is the only business field.
         */
        public String API_NAME = "mtop.lst.store.op.onekeyenroll.buyer.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;
        public String scene = "index";

    }
}
