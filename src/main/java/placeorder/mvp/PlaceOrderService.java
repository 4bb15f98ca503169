/*
 * Submits place-order requests and turns the reply into a PlaceOrderModel delivered through an Rx
 * Observable. All four public placeOrder variants delegate to createPlaceOrderObservable. It sends
 * the request as a POST with a timeout value of 30, parses the model and decides success or
 * failure. It then records the outcome with trackPlaceOrder and emits either the model or a
 * PlaceOrderException. mapErrorAction gives a fallback error action by service name, and
 * setApiName changes the API name when the debug flag is set.
 */
package placeorder.mvp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.placeorder.errorhandle.PlaceOrderException;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderProcessRequest;
import com.alibaba.wireless.lst.page.placeorder.model.PlaceOrderModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.tracking2.PageTracker;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;

import rx.Observable;
import rx.Subscriber;

public class PlaceOrderService {
    public static PlaceOrderService instance = null;

    /**
     * The variants differ only in name; each returns the observable that
     * createPlaceOrderObservable builds from the same four arguments.
     */
    public Observable<PlaceOrderModel> placeOrder(final String service,
                                      final String param,
                                      final String originFreight,
                                      final String originGift) {
        return createPlaceOrderObservable(service, param, originFreight, originGift);
    }

    public Observable<PlaceOrderModel> placeOrderDefault(final String service,
                                             final String param,
                                             final String originFreight,
                                             final String originGift) {
        return createPlaceOrderObservable(service, param, originFreight, originGift);
    }

    public Observable<PlaceOrderModel> placeOrderRetry(final String service,
                                                       final String param,
                                                       final String originFreight,
                                                       final String originGift) {
        return createPlaceOrderObservable(service, param, originFreight, originGift);
    }

    public Observable<PlaceOrderModel> placeOrderSilently(final String service,
                                               final String param,
                                               final String originFreight,
                                               final String originGift) {
        return createPlaceOrderObservable(service, param, originFreight, originGift);
    }

    public final Observable<PlaceOrderModel> createPlaceOrderObservable(final String service,
                                                            final String param,
                                                            final String originFreight,
                                                            final String originGift) {
        // The network call happens inside call, so nothing is sent until the returned Observable
        // is subscribed, and each subscription sends its own request.
        return NetObservables.createWithTimeout(new Observable.OnSubscribe<PlaceOrderModel>() {
            @Override
            public void call(Subscriber<? super PlaceOrderModel> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                // setApiName may change the request's API name before it is wrapped, so debug
                // builds call a different API.
                PlaceOrderProcessRequest request = setApiName(new PlaceOrderProcessRequest(service, param, originFreight, originGift));
                NetRequest netRequest = new NetRequest(request, null);
                netRequest.setMethodPost(true);
                NetResult netResult = netService.execute(netRequest);
                PlaceOrderModel model = null;
                String desc = null;
                String errorAction = null;
                try {
                    if (netResult != null && netResult.isApiSuccess()) {
                        model = JSON.parseObject(netResult.getJsonData().toString())
                                .getObject("model", PlaceOrderModel.class);
                        if (model != null) {
                            desc = model.msgInfo;
                            errorAction = model.errorAction;
                            // Success means only the exact msgCode SUCCESS; any other code,
                            // including null, leaves succeed false.
                            model.succeed = TextUtils.equals("SUCCESS", model.msgCode);
                            // A reply whose errorAction is disable is also emitted through onNext
                            // instead of onError, as long as it carries usable data.
                            if (model.succeed || "disable".equals(model.errorAction)) {
                                // Usable data is a non-empty warehouse list, or a non-empty
                                // redirect URL for orderMutilCommitService only. A commit reply
                                // with an empty list but a redirect URL passes, while the same
                                // reply for orderMutilViewService throws.
                                boolean availableData = !CollectionUtils.isEmptyCollection(model.warehouseViewAdaptModelList)
                                        || (!TextUtils.isEmpty(model.wirelessRedirectUrl) && "orderMutilCommitService".equals(service));
                                // The exception goes to the catch below, which drops this message
                                // and reports only the mapped action for the service.
                                if (!availableData)
                                    throw new Exception("data valid");

                                // 保存原始的json数据
                                model.lastViewData = JSON.parseObject(netResult.getJsonData().toString())
                                        .getJSONObject("model");
                                trackPlaceOrder(request, netResult, model);
                                subscriber.onNext(model);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }
                    // Reached for a null or failed result, a reply without a model, or a model
                    // that neither succeeded nor had errorAction disable. An errorAction sent by
                    // the server wins over the mapped one.
                    if (TextUtils.isEmpty(errorAction)) {
                        errorAction = mapErrorAction(service);
                    }
                    // The model's msgInfo wins; the network description is used only when msgInfo
                    // was missing.
                    if (desc == null && netResult != null) {
                        desc = netResult.getDescription();
                    }
                    trackPlaceOrder(request, netResult, model);
                    subscriber.onError(new PlaceOrderException(errorAction, desc));
                } catch (Exception ex) {
                    // An exception from parsing, the data check or tracking ends here with only
                    // the service's mapped action, which is null for an unknown service.
                    subscriber.onError(new PlaceOrderException(mapErrorAction(service)));
                }
            }
        }, 30L);
    }

    /**
     * Changes API_NAME only when the request class's DEBUG flag is set, and returns the same
     * request it was given.
     */
    public final PlaceOrderProcessRequest setApiName(PlaceOrderProcessRequest model) {
        if (PlaceOrderProcessRequest.DEBUG) {
            model.API_NAME = "mtop.lst.makeorder.process1";
        }
        return model;
    }

    /**
     * The commit service maps to error, the changed and adjusted services map to toast, and the
     * view service maps to reload. Any other service, or null, gives null.
     */
    public final String mapErrorAction(String service) {
        if ("orderMutilCommitService".equals(service)) {
            return "error";
        } else if ("orderChangedService".equals(service)) {
            return "toast";
        } else if ("orderMutilViewService".equals(service)) {
            return "reload";
        } else if ("orderAdjustedService".equals(service)) {
            return "toast";
        } else {
            return null;
        }
    }

    /**
     * Builds a text log of the request and response and sends one custom hit. The first failing
     * check sets the failure text, in the order null result, API failure, missing model,
     * unsuccessful model. Only a fully successful reply sends placeorder_success with the service
     * name.
     */
    public final void trackPlaceOrder(PlaceOrderProcessRequest request, NetResult result, PlaceOrderModel model) {
        StringBuilder builder = new StringBuilder();
        builder.append("placeorder_request : ");
        builder.append("service : " + request.service);
        builder.append("param : " + request.param);
        builder.append("\t");

        builder.append("placeorder_response : ");
        boolean success = false;
        if (result == null) {
            success = false;
            builder.append("result null");
        } else if (!result.isApiSuccess()) {
            success = false;
            builder.append("not succes response code" + result.errCode + ":" + result.errDescription);
        } else if (model == null) {
            success = false;
            builder.append("placeorder model null");
        } else if (!model.succeed) {
            builder.append("result is " + new String(result.getBytedata()));
            success = false;
        } else {
            success = true;
        }

        if (!success) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
            hitBuilder.setControlName("placeorder_fail");
            hitBuilder.putProperty("error_info", builder.toString());
            // Error fields are added only when a model was parsed, so a failed network reply sends
            // just the log.
            if (model != null) {
                hitBuilder.putProperty("error_action", model.errorAction);
                hitBuilder.putProperty("error_code", model.errorCode);
            }
            hitBuilder.send();
        } else {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("placeorder");
            hitBuilder.setControlName("placeorder_success");
            hitBuilder.putProperty("service", request.service);
            hitBuilder.send();
        }


    }

    public static PlaceOrderService getInstance() {
        if (instance == null) {
            instance = new PlaceOrderService();
        }
        return instance;
    }
}
