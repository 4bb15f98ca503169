/*
 * Network API for the cart: one call removes invalid cart entries, the other asks the server to
 * recompute the cart after an action. Both post and return rx Observables.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

@Keep
public interface CalCargoApi {

    /**
     * The cart ids go as one string parameter; the caller decides how the ids are joined.
     */
    @Api(post=true, value="mtop.lst.purchase.union.cart.deleteinvalid")
    Observable<JSONObject> deleteInvalidCargo(@Param("type") String type, @Param("cartIds") String ids);

    /**
     * Calls version 2.0 of the calc API. actionData is JSON text; NewCargoOptApiLoader builds it
     * from a CargoActionData.
     */
    @Api(post=true, value= "mtop.lst.purchase.union.cart.calc", version = "2.0")
    Observable<CalCargoResponse> requestCargo(@Param("type") String type, @Param("action") String action, @Param("actionData") String iCargoActionData);
}
