/*
 * Loads the child addresses of a parent code and hands them to an AddressView. loadAddresses first
 * checks a cache keyed by parent code; on a miss it runs an MTOP request on the io scheduler and
 * delivers the extracted array on the main thread. Both paths end in handleResult, which parses
 * the JSON, caches non-empty lists and reports the list or an error with the caller's requestId.
 * At most one request subscription is held at a time; cancel stops it and detaches the view.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import placeorder.address.KeyValueStore;
import placeorder.address.AddressView;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseAddressPresenter {

    public AddressView view;
    // caches the raw JSON of child addresses by parent address code
    public KeyValueStore addressCache;
    public ChooseAddressPresenter(AddressView view) {
        this.view = view;

        addressCache = new KeyValueStore();
    }

    public Subscriber subscription;

    /**
     * Returns without touching the view when nothing is running; otherwise unsubscribes so the
     * pending callback never fires, then drops both the subscription and the view.
     */
    public void cancel() {
        if (subscription == null ||
                subscription != null && subscription.isUnsubscribed()) {
            return;
        }

        subscription.unsubscribe();
        subscription = null;
        view = null;
    }

    public void loadAddresses(final int requestId, final String addressCode) {
        // Dropping the previous subscription means only the latest call's callbacks reach the
        // view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        if (addressCode == null) {
            view.showError(requestId);
            return;
        }

        // A cache hit is handled at once on the calling thread, with no loading state shown.
        String data = addressCache.lookup(addressCode);
        if (data != null) {
            handleResult(requestId, addressCode, data);
            return;
        }

        view.showLoading();

        // Callbacks arrive on the main thread; any error reports showError with this requestId.
        subscription = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showError(requestId);
            }

            @Override
            public void onNext(String result) {
                deliverResult(ChooseAddressPresenter.this, requestId, addressCode, result);
            }
        };

        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                NetService2 netService2 = ServiceManager.getOrCreate(NetService2.class);
                AddressRequest request = new AddressRequest(addressCode);
                NetResult netResult = netService2.execute(new NetRequest(request, null));
                if (netResult != null && netResult.isApiSuccess()) {
                    String byteData;
                    try {
                        byteData = new String(netResult.getBytedata());
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }

                    // Only data.result is kept, re-serialised to a string so it can be cached as
                    // text; a missing array becomes "[]", which handleResult then reports as an
                    // error.
                    JSONObject jsonObject = JSON.parseObject(byteData);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("result");
                    String result = jsonArray != null ? jsonArray.toJSONString() : "[]";
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // A null result or a failed API call is reported as an error, not as an empty
                    // list.
                    subscriber.onError(new Exception("请求异常"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscription);
    }

    public static void deliverResult(ChooseAddressPresenter thiz, int requestId, String what, String s) {
        thiz.handleResult(requestId, what, s);
    }

    public static AddressView getView(ChooseAddressPresenter chooseAddressPresenter) {
        return chooseAddressPresenter.view;
    }

    /**
     * Parse failures are swallowed and leave models null, so malformed JSON and "[]" both end in
     * showError and removal of any cached entry. Only a non-empty list is stored, so the next
     * request for the same code skips the network.
     */
    public final void handleResult(int requestId, String addressCode, String s) {
        List<AddressModel> models = null;
        try {
            models = JSON.parseArray(s, AddressModel.class);
        } catch (Exception e) {
        }

        if (models == null || models.size() == 0) {
            view.showError(requestId);
            addressCache.discard(addressCode);
        } else {
            addressCache.store(addressCode, s);
            view.showView(requestId, models);
        }
    }

    /**
     * Request object for the child-address MTOP API: its public fields supply the API name,
     * version and session and encoding flags, and addressCode is the parent code sent.
     */
    public static class AddressRequest implements IMTOPDataObject {
        public AddressRequest(String addressCode) {
            this.addressCode = addressCode;
        }

        public String API_NAME = "mtop.1688.lst.address.children.list";
        // 版本号
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;

        public boolean NEED_SESSION = true;
        public String addressCode;
    }
}
