/*
 * Wraps the two confirm-receipt network calls as RxJava Observables with NetObservables' default
 * timeout. Each runs its request synchronously through NetService2 when subscribed, parses the
 * JSON body with fastjson and turns every failure into onError with a readable message, so callers
 * need only onNext and onError. The query call also treats a reply whose model.success is not
 * "true" as an error, while the submit call hands any parsed reply to the caller to judge.
 */
package trade.confirmreceipt;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import rx.Observable;
import rx.Subscriber;

import app.observable.NetObservables;
import app.service2.NetService2;
import app.service3.ServiceManager;

public class ReceiptRequests {

    /**
     * Returns a raw Observable; the presenter subscribes with a ConfirmReceiptResultModel
     * subscriber.
     */
    public static Observable queryReceiptList(final QueryReceiptListRequest request) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<ConfirmReceiptResultModel>() {
            @Override
            public void call(Subscriber<? super ConfirmReceiptResultModel> subscriber) {
                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = service.execute(new NetRequest(request, null));
                // A transport-level success can still carry a business failure, which is checked
                // through model.success.
                if (result.isApiSuccess()) {
                    ConfirmReceiptResultModel refundResult = JSON.parseObject(String.valueOf(result.getJsonData()), ConfirmReceiptResultModel.class);
                    if (TextUtils.equals(refundResult.model.success, "true")) {
                        subscriber.onNext(refundResult);
                        subscriber.onCompleted();
                    } else {
                        // The server's msgInfo replaces this default text when it is not empty.
                        String errDescription = "请求失败，请稍后重试";
                        if (!TextUtils.isEmpty(refundResult.model.msgInfo)) {
                            errDescription = refundResult.model.msgInfo;
                        }
                        subscriber.onError(new Exception(errDescription));
                    }
                } else {
                    // A network or API failure uses the result's errDescription as the message.
                    String errDescription = result.errDescription;
                    subscriber.onError(new Exception(errDescription));
                }
            }
        });
    }

    public static Observable submitReceiptList(final SubmitReceiptListRequest request) {
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<SubmitConfirmReceiptListModel>() {
            @Override
            public void call(Subscriber<? super SubmitConfirmReceiptListModel> subscriber) {
                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = service.execute(new NetRequest(request, null));
                if (result.isApiSuccess()) {
                    // If there is no JSON data, onError is called.
                    SubmitConfirmReceiptListModel model = null;
                    if (result != null && result.getJsonData() != null) {
                        model = JSON.parseObject(result.getJsonData().toString(), SubmitConfirmReceiptListModel.class);
                    }
                    if (model != null) {
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("确认收货失败"));
                    }
                } else {
                    // The error code maps through MtopError to a message; an empty one falls back
                    // to the default failure text.
                    String errorCode = result.getErrCode();
                    String errorMsg = MtopError.fromCode(errorCode).message;
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "确认收货失败";
                    }
                    subscriber.onError(new Exception(errorMsg));
                }
            }
        });
    }

}
