/*
 * Data source for the receive-address screen: it looks up cached receiver info by hash and saves
 * an address over the network.
 */
package placeorder.receiveaddress;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.ReceiveModel;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.SaveReceiveAddressRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import placeorder.selection.ReceiverInfoCache;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;

import rx.Observable;
import rx.Subscriber;

public class ReceiveAddressModel implements ReceiveModel {
    @Override
    public ReceiverInfo getReceiveInfoByHash(int hash) {
        return ReceiverInfoCache.getInstance().removeReceiverInfo(hash);
    }

    @Override
    public Observable saveReceiveAddress(SaveReceiveAddressRequest request) {
        final SaveReceiveAddressRequest finalRequest = request;
        // The request runs only when the observable is subscribed, with the default network
        // timeout. It emits true once and completes when the API succeeds with JSON data, and
        // otherwise fails with the server's error description.
        return NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                NetService2 netService = ServiceManager.getOrCreate(NetService2.class);
                NetResult result = netService.execute(new NetRequest(finalRequest, null));
                if (result.isApiSuccess() && result.getJsonData() != null) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception(result.getErrDescription()));
                }
            }
        });
    }
}
