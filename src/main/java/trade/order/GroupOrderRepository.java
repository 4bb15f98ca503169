/*
 * Loads and changes group orders on the server, and exposes each call as an RxJava Observable that
 * runs a blocking NetService2 request when subscribed, wrapped in the default timeout from
 * NetObservables. Each call emits one value and completes, or ends in onError. A null result gives
 * a NullPointerException, an API failure gives an InfoException carrying the server description,
 * and any thrown exception is forwarded. The list and summary calls parse the raw response bytes
 * and read data.model, while detail and feedback read model from the JSON data. A shared instance,
 * created on first use, also holds the order status tabs built by initOrderStates.
 */
package trade.order;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.model.BuyerFeedbackVO;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionContract;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListContract;
import com.alibaba.wireless.lst.page.trade.request.AddFeedbackRequest;
import com.alibaba.wireless.lst.page.trade.request.ApplyOrderDisputeRequest;
import com.alibaba.wireless.lst.page.trade.request.GroupCloseOrderRequest;
import com.alibaba.wireless.lst.page.trade.request.OrderDetailRequest;
import com.alibaba.wireless.lst.page.trade.request.OrderListRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.observable.NetObservables;
import app.service2.NetService2;
import app.service3.ServiceManager;
import app.log.Logger2;
import app.util2.CollectionUtils;
import app.util3.NullableHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 统仓订单Repository Model
 */
public class GroupOrderRepository implements OrderCollectionContract.Model, OrderListContract.Model {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static GroupOrderRepository instance;

    /**
     * Null until getOrderStateList or initOrderStates fills it; each initOrderStates call replaces
     * it with a new list.
     */
    public List<OrderStatus> orderStateList;

    /**
     * Same flow and parsing as getOrderList, but it also sends an optional keyword and time range;
     * null filters are passed to the request as they are.
     */
    public Observable<GroupSummaryOrderModel.Model> queryOrderList(final String status, final int offset,
            @Nullable final String keyword, @Nullable final Long startTime, @Nullable final Long endTime) {
        return NetObservables.applyDefaultTimeout(Observable.<GroupSummaryOrderModel.Model>create(new Observable.OnSubscribe<GroupSummaryOrderModel.Model>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel.Model> subscriber) {
                try {
                    // Only this path uses the six-argument request with the trailing true;
                    // getOrderList builds the two-argument form.
                    OrderListRequest request = new OrderListRequest(status, offset, keyword, startTime, endTime, true);
                    // execute runs synchronously inside call, so the request happens on the
                    // subscribing thread and is sent again for every new subscription.
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    // A failure here returns after onError, so bytedata is only read from a
                    // successful result.
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    // The bytes are decoded with the platform default charset. If the response has
                    // no data object, rootObject is null and the next line throws, which the catch
                    // turns into onError.
                    JSONObject rootObject = JSON.parseObject(new String(result.bytedata)).getJSONObject("data");

                    // A model that is absent or sent as a plain string counts as no data: an empty
                    // Model is emitted and the stream completes without error.
                    if (rootObject.containsKey("model") && !(rootObject.get("model") instanceof String)) {
                        subscriber.onNext(rootObject.getObject("model", GroupSummaryOrderModel.Model.class));
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(new GroupSummaryOrderModel.Model());
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    // Parse and network exceptions are logged before being forwarded, so the
                    // subscriber gets the same exception that was logged.
                    Logger2.logError(GroupOrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Uses status and offset only. The branch test is inverted from queryOrderList, but the
     * outcome matches: a missing or string model yields an empty Model.
     */
    @Override
    public Observable<GroupSummaryOrderModel.Model> getOrderList(final String status, final int offset) {
        return NetObservables.applyDefaultTimeout(Observable.<GroupSummaryOrderModel.Model>create(new Observable.OnSubscribe<GroupSummaryOrderModel.Model>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel.Model> subscriber) {
                try {
                    OrderListRequest request = new OrderListRequest(status, offset);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    JSONObject rootObject = JSON.parseObject(new String(result.bytedata)).getJSONObject("data");

                    if (!rootObject.containsKey("model") || rootObject.get("model") instanceof String) {
                        subscriber.onNext(new GroupSummaryOrderModel.Model());
                        subscriber.onCompleted();
                        return;
                    } else {
                        subscriber.onNext(rootObject.getObject("model", GroupSummaryOrderModel.Model.class));
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    Logger2.logError(GroupOrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }


    /**
     * The orderId check runs when getOrderDetail is called, before any Observable exists, not when
     * it is subscribed.
     */
    public Observable<GroupOrderModel> getOrderDetail(final String orderId) {
        NullableHolder.requireNonNull(orderId);

        return NetObservables.applyDefaultTimeout(Observable.<GroupOrderModel>create(new Observable.OnSubscribe<GroupOrderModel>() {
            @Override
            public void call(Subscriber<? super GroupOrderModel> subscriber) {
                try {
                    OrderDetailRequest request = new OrderDetailRequest(orderId);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));

                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    // The model is read from getJsonData, serialized and parsed again, not from
                    // bytedata.
                    GroupOrderModel detailModel = JSON.parseObject(result.getJsonData().toString()).getObject("model", GroupOrderModel.class);
                    if (detailModel != null) {
                        subscriber.onNext(detailModel);
                        subscriber.onCompleted();
                    } else {
                        // An absent model ends in a "no data" error, unlike the list calls, which
                        // emit an empty Model.
                        subscriber.onError(new Exception("no data"));
                    }
                } catch (Exception e) {
                    // Unlike the list calls, this catch forwards the error without logging it.
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Looks up a single group through the list request and emits only that group's summary.
     */
    @Override
    public Observable<GroupSummaryOrderModel> getOrderSummary(final String orderGroupId) {
        return NetObservables.applyDefaultTimeout(Observable.<GroupSummaryOrderModel>create(new Observable.OnSubscribe<GroupSummaryOrderModel>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel> subscriber) {
                try {
                    // The group id goes through OrderListRequest, so the reply has the same
                    // data.model list shape as getOrderList.
                    OrderListRequest request = new OrderListRequest(orderGroupId);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    JSONObject rootObject = JSON.parseObject(new String(result.bytedata)).getJSONObject("data");

                    // hasGroup is set only after an entry has been emitted. An absent model, a
                    // string model or an empty dataList therefore all end in the "no such group
                    // id" error, never in a silent completion.
                    boolean hasGroup = false;
                    if (rootObject.containsKey("model") && !(rootObject.get("model") instanceof String)) {
                        GroupSummaryOrderModel.Model model =  rootObject.getObject("model", GroupSummaryOrderModel.Model.class);
                        // Only the first entry is used; any later entries in dataList are dropped.
                        if (CollectionUtils.sizeOf(model.dataList) > 0) {
                            subscriber.onNext(model.dataList.get(0));
                            subscriber.onCompleted();
                            hasGroup = true;
                        }
                    }

                    if (!hasGroup) {
                        subscriber.onError(new NullPointerException("no such group id"));
                    }

                } catch (Exception e) {
                    Logger2.logError(GroupOrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }


    /**
     * Builds the list on first use; later calls return that same list object until initOrderStates
     * is called again.
     */
    @Override
    public List<OrderStatus> getOrderStateList() {
        if (orderStateList == null) {
            initOrderStates();
        }

        return orderStateList;
    }

    /**
     * Tabs are added in display order, each pairing a label with a status code; the first entry
     * has the all-orders label and an empty code.
     */
    public final List<OrderStatus> initOrderStates() {
        orderStateList = new ArrayList<>();

        orderStateList.add(OrderStatus.of("全部", ""));
        orderStateList.add(OrderStatus.of("待付款", "pending"));
        orderStateList.add(OrderStatus.of("待发货", "new"));
        orderStateList.add(OrderStatus.of("待收货", "delivered"));
        orderStateList.add(OrderStatus.of("退款退货中", "refunding"));
        orderStateList.add(OrderStatus.of("交易成功", "succeed"));
        orderStateList.add(OrderStatus.of("交易关闭", "closed"));

        return orderStateList;
    }


    /**
     * Creates the shared repository on the first call and returns that same object on every later
     * call.
     */
    public static GroupOrderRepository getInstance() {
        if (instance == null) {
            instance = new GroupOrderRepository();
        }
        return instance;
    }

    /**
     * Asks the server for the bizId and bizType of a dispute on the order and emits a complaint
     * page Uri with both values added as query parameters.
     */
    public Observable<Uri> getDisputeUrl(final String bizOrderId) {
        return NetObservables.applyDefaultTimeout(Observable.<Uri>create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {
                    ApplyOrderDisputeRequest request = new ApplyOrderDisputeRequest(bizOrderId);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                    } else if (!result.isApiSuccess()) {
                        // This branch reads the errDescription field directly, while most other
                        // calls use getDescription.
                        subscriber.onError(new InfoException(result.errDescription));
                    } else {
                        // If the reply has no model object, this line throws and the catch reports
                        // the exception through onError.
                        String bizId = result.getJsonData().getJSONObject("model").getString("bizId");
                        String bizType = result.getJsonData().getJSONObject("model").getString("bizType");
                        Uri.Builder builder = Uri.parse("http://complain.m.shop.example/page/complainApply.html").buildUpon();
                        builder.appendQueryParameter("bizId", bizId);
                        builder.appendQueryParameter("bizType", bizType);

                        subscriber.onNext(builder.build());
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Sends the buyer's feedback for tradeInfo2BizId and emits the BuyerFeedbackVO returned under
     * model; a missing model ends in a "no data" error.
     */
    public Observable<BuyerFeedbackVO> addFeedback(final String tradeInfo2BizId, final String feedback) {
        return NetObservables.applyDefaultTimeout(Observable.create(new Observable.OnSubscribe<BuyerFeedbackVO>() {
            @Override
            public void call(Subscriber<? super BuyerFeedbackVO> subscriber) {
                try {
                    AddFeedbackRequest request = new AddFeedbackRequest(tradeInfo2BizId, feedback);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                    } else {
                        // Like getOrderDetail, this reads the model from getJsonData rather than
                        // from the raw bytes.
                        BuyerFeedbackVO feedbackVO = JSON.parseObject(result.getJsonData().toString()).getObject("model", BuyerFeedbackVO.class);
                        if (feedbackVO != null) {
                            subscriber.onNext(feedbackVO);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("no data"));
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Sends the given parameters as a close-order request. It never emits false: success emits
     * true, and every failure arrives through onError.
     */
    public Observable<Boolean> closeGroupOrder(final Map<String, String> parameters) {
        return NetObservables.applyDefaultTimeout(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // A null map ends with onError before any request is built.
                    if (parameters == null) {
                        subscriber.onError(new NullPointerException("parameters null"));
                        return;
                    }
                    GroupCloseOrderRequest request = new GroupCloseOrderRequest(parameters);
                    NetResult result = ServiceManager.getOrCreate(NetService2.class).execute(new NetRequest(request, null));
                    // A result counts as success only when it is non-null and isApiSuccess is
                    // true; anything else goes to the error branch.
                    if (result != null && result.isApiSuccess()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        // A non-null failed result reports the server description; a null result
                        // reports the generic exception.
                        if (result != null) {
                            subscriber.onError(new InfoException(result.errDescription));
                        } else {
                            subscriber.onError(new Exception("unknown exception"));
                        }
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

}
