/*
 * Declares the remote call that returns consultant detail JSON for an offer, with an optional
 * trading area, as an Rx Observable that ConsultantView subscribes to. The annotations name the
 * remote API and its request parameters.
 */
package detail.consult.net;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;
import com.alibaba.wireless.service.net.ann.Session;

import rx.Observable;

public interface PurchaseAdvisorApi {

    @Api("mtop.alibaba.lstviot.purchaseadvisor.detail.query")
    @Session(encode = true, value = true)
    Observable<JSONObject> queryDetail(@Param("offerId") String offerId, @Param("tradingAreaId") String tradingAreaId);
}
