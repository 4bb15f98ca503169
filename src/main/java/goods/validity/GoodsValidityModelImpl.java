/*
 * Fetches the validity-period rows for a request as an Rx Observable. The subscribe work runs the
 * request synchronously through the network service and parses the JSON payload into a model. It
 * then emits the bizData list once, followed by completion, when the inner success flag is the
 * string true. Failures arrive as onError carrying either the network description or the server
 * message.
 */
package goods.validity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidity;
import com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidityRequest;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.observable.NetObservables;
import app.service2.NetService2;
import app.service3.ServiceManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class GoodsValidityModelImpl implements GoodsValidity.GoodsValidityModel {
    @Override
    public Observable getGoodsValidityInfo(final GoodsValidityRequest request){
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>>() {
            @Override
            public void call(Subscriber<? super List<GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel>> subscriber) {
                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetRequest netRequest = new NetRequest(request, null);
                NetResult result= service.execute(netRequest);

                // A failed call, or a call with no JSON data, reports the network layer's error
                // description.
                if (!result.isSuccess() || result.getJsonData()==null) {
                    subscriber.onError(new Exception(result.errDescription));
                    return;
                }

                Object data = result.getJsonData();
                GoodsValidityPeriodModel model = JSON.parseObject(data.toString(),GoodsValidityPeriodModel.class);
                if(model == null){
                    return;
                }
                // A parsed body without its inner model is treated as an error, using the same
                // network description.
                if(model.model==null){
                    subscriber.onError(new Exception(result.errDescription));
                    return;
                }

                GoodsValidityPeriodModel.GoodsValidityPeriodDataModel dialogModel = model.model;
                // The success flag is compared as text, so only exactly "true" counts. For
                // example, "TRUE" or null goes to the error branch.
                if(TextUtils.equals(dialogModel.success,"true")){
                    subscriber.onNext(model.model.bizData);
                    subscriber.onCompleted();
                }else {
                    String msg = model.model.msgInfo;
                    // An empty msgInfo is replaced by a generic unknown-error text, so the
                    // exception always carries a message.
                    if(TextUtils.isEmpty(msg)){
                        msg = "未知错误";
                    }
                    subscriber.onError(new Exception(msg));
                    return;
                }

            }
        });
    }

}
