package app.core.biz.api.cart;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * Cart row operations. cartIds is the JSON array of the cart ids; each answer is the cart's model
 * JSON, as the calc API gives it. None of these APIs is named, so each request fails when sent.
 */
@Keep
public interface CartApi {

    @Api(post = true, value = "")
    Observable<JSONObject> deleteCarts(@Param("cartIds") String cartIds, @Param("type") String type);

    @Api(post = true, value = "")
    Observable<JSONObject> setCartsChecked(@Param("cartIds") String cartIds, @Param("type") String type);

    @Api(post = true, value = "")
    Observable<JSONObject> markCarts(@Param("cartIds") String cartIds, @Param("type") String type, @Param("mark") String mark);
}
