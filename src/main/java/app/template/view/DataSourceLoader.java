/*
 * Wraps a DataSource request in a cold RxJava Observable that, on each subscription, either emits
 * mock data or sends the network request on the subscribing thread. The response body is parsed,
 * its "data" member is taken, and the source's expressions are applied in order before the result
 * is emitted. Failures reach onError as MtopError.Error values with a code. The two methods differ
 * only in setting the HTTP method and in calling onCompleted.
 */
package app.template.view;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.core.common.utils.MtopError;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.dinamic.component.ExpressionUtil;
import app.pelrito.template.PelriToInitializer;
import app.service2.Services;
import app.ui.helper.StreamUtils;

import rx.Observable;
import rx.Subscriber;

public class DataSourceLoader {

    /**
     * The NetRequest is built once here, so every subscription to the returned Observable sends
     * that same request object.
     */
    public static Observable<com.alibaba.fastjson.JSON> loadData(final DataSource source) {
        final NetRequest request = new NetRequest(source.toApi(), null);

        return Observable.create(new Observable.OnSubscribe<com.alibaba.fastjson.JSON>() {
            @Override
            public void call(final Subscriber<? super com.alibaba.fastjson.JSON> subscriber) {

                // Mock data is used only in test mode and only when the source carries a "mock"
                // parameter. A String is treated as an asset path whose file is parsed as JSON;
                // any other value must be a JSONObject and is emitted as is.
                if (PelriToInitializer.isTestMode() && source.getParam("mock") != null) {
                    Object mockData = source.getParam("mock");
                    if (mockData instanceof String) {
                        subscriber.onNext(com.alibaba.fastjson.JSON.parseObject(StreamUtils.readAsset(PelriToInitializer.getAppContext(), (String) mockData)));
                    } else {
                        JSONObject o = (JSONObject) mockData;
                        subscriber.onNext(o);
                    }
                    // Unlike loadDataWithMethod, this variant emits without calling onCompleted,
                    // on both the mock path and the network path.
                    return;
                }

                try{
                    // send returns the NetResult directly, so the call runs synchronously inside
                    // subscribe.
                    NetResult result = Services.getNetService().send(request);
                    if(result == null){
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                        return;
                    }
                    // When the API reports failure, its own error code and description are passed
                    // on, so callers can tell them apart from the local "NO_DATA" code.
                    if(!result.isApiSuccess()){
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                        return;
                    }

                    JSONObject json = (JSONObject) com.alibaba.fastjson.JSON.parseObject(result.getBytedata(), JSONObject.class);

                    // A body that parses to null and a body without a "data" member both count as
                    // no data.
                    if(json == null || json.get("data") == null){
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                        return;
                    }

                    com.alibaba.fastjson.JSON data = (com.alibaba.fastjson.JSON) json.get("data");

                    // Each expression takes the previous one's output. With two expressions, data
                    // becomes evaluate(exp2, evaluate(exp1, data)). Every result must be a
                    // fastjson JSON, or the cast throws and the catch below reports it.
                    if (source.getExpressions() != null && !source.getExpressions().isEmpty()) {
                        for (String exp : source.getExpressions()) {
                            data = (com.alibaba.fastjson.JSON) ExpressionUtil.evaluate(exp, data);
                        }
                    }

                    subscriber.onNext(data);
                }catch (Exception e){
                    // Any exception raised here, whether from the network service, parsing or a
                    // cast, becomes a single "UNKOWN_ERROR" carrying the exception message.
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }

        });
    }

    /**
     * Same flow as loadData, but the request uses POST when isPost is true, and onCompleted
     * follows every onNext so a subscriber sees the stream finish.
     */
    public static Observable<com.alibaba.fastjson.JSON> loadDataWithMethod(final DataSource source , final boolean isPost) {
        final NetRequest request = new NetRequest(source.toApi(), null);
        request.setMethodPost(isPost);

        return Observable.create(new Observable.OnSubscribe<com.alibaba.fastjson.JSON>() {
            @Override
            public void call(final Subscriber<? super com.alibaba.fastjson.JSON> subscriber) {

                if (PelriToInitializer.isTestMode() && source.getParam("mock") != null) {
                    Object mockData = source.getParam("mock");
                    if (mockData instanceof String) {
                        subscriber.onNext(com.alibaba.fastjson.JSON.parseObject(StreamUtils.readAsset(PelriToInitializer.getAppContext(), (String) mockData)));
                        subscriber.onCompleted();
                    } else {
                        JSONObject o = (JSONObject) mockData;
                        subscriber.onNext(o);
                        subscriber.onCompleted();
                    }
                    return;
                }

                try{
                    NetResult result = Services.getNetService().send(request);
                    if(result == null){
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                        return;
                    }
                    if(!result.isApiSuccess()){
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                        return;
                    }

                    JSONObject json = (JSONObject) com.alibaba.fastjson.JSON.parseObject(result.getBytedata(), JSONObject.class);

                    if(json == null || json.get("data") == null){
                        subscriber.onError(new MtopError.Error("NO_DATA"));
                        return;
                    }

                    com.alibaba.fastjson.JSON data = (com.alibaba.fastjson.JSON) json.get("data");

                    if (source.getExpressions() != null && !source.getExpressions().isEmpty()) {
                        for (String exp : source.getExpressions()) {
                            data = (com.alibaba.fastjson.JSON) ExpressionUtil.evaluate(exp, data);
                        }
                    }

                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                }
            }

        });
    }

}
