/*
 * Declares the network call that changes an offer's cart quantity. Each annotated parameter
 * becomes a field of the named API request, and the result arrives as a JSONObject observable.
 */
package app.cart.action;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface PurchaseCategoryApi {

    @Api("mtop.lst.purchase.category.add")
    Observable<JSONObject> addCategoryItem(@Param("offerId") String offerId,
                                           @Param("skuId") String skuId,
                                           @Param("specId") String specId,
                                           @Param("delta") Integer delta,
                                           @Param("quantity") Integer quantity);

}
