/*
 * Declares the remote add-offer call, sending bizData and emitting the JSON response as an
 * Observable.
 */
package addcart.widget;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface OfferAddApi {
  @Api("mtop.lst.purchase.offer.add")
  Observable<JSONObject> addOffer(@Param("bizData") String bizData);
}
