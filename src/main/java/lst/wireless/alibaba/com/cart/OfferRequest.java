/*
 * Declares the mtop.lst.purchase.offer.query call, which sends scene and emits the parsed response
 * as an RxJava 1 Observable.
 */
package lst.wireless.alibaba.com.cart;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface OfferRequest {
    @Api(value = "mtop.lst.purchase.offer.query")
    Observable<OfferDataSyncReponse> getOfferData(@Param("scene") String strategy);
}
