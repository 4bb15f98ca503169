/*
 * Wraps one address-code lookup in a cold Observable: each subscription sends a GetAddressCodeApi
 * request built from the given JSON, parses the reply bytes into GetAddressCodeResponse, and emits
 * a single DetailAddress followed by completion, or one MtopError.Error instead. The request runs
 * on whatever thread subscribes, so callers pick the scheduler, as AddressSync does with the io
 * scheduler.
 */
package app.home.startup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.main.AddressCodeChangedEvent;
import com.alibaba.wireless.lstretailer.task.GetAddressCodeApi;
import com.alibaba.wireless.lstretailer.task.GetAddressCodeResponse;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import app.service2.NetService2;
import app.service3.ServiceManager;
import rx.Observable;
import rx.Subscriber;

public class AddressCodeApi {

    public Observable<AddressCodeChangedEvent.DetailAddress> requestAddressCode(final JSONObject params) {
        return Observable.create(new Observable.OnSubscribe<AddressCodeChangedEvent.DetailAddress>() {
            @Override
            public void call(Subscriber<? super AddressCodeChangedEvent.DetailAddress> subscriber) {
                GetAddressCodeApi task = new GetAddressCodeApi();
                // The whole params object becomes the request body, so keys such as addressParam
                // and ip are sent as the caller built them.
                task.jsonData = params.toJSONString();

                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                // This is a blocking network call. A null result means there was no reply at all,
                // and it ends in NO_NET_RESULT below.
                NetResult result = netService.execute(new NetRequest(task, null));
                if (result != null && result.isApiSuccess()) {
                    try {
                        GetAddressCodeResponse response = JSON.parseObject(result.getBytedata(),
                                GetAddressCodeResponse.class);
                        // If any level of data.model is missing, the result is NO_DATA rather than
                        // a DetailAddress with null fields.
                        if (response != null && response.data != null && response.data.model != null) {
                            subscriber.onNext(new AddressCodeChangedEvent.DetailAddress(
                                    response.data.model.addressCode,
                                    response.data.model.addressCodeCn));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new MtopError.Error("NO_DATA"));
                        }
                    } catch (Exception e) {
                        // Parse failures surface as UNKOWN_ERROR carrying the exception message.
                        subscriber.onError(new MtopError.Error("UNKOWN_ERROR", e.getMessage()));
                    }
                } else {
                    if (result != null) {
                        // A failed API call passes the server's error code and description through
                        // unchanged.
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    }
                }
            }
        });
    }
}
