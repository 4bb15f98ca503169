/*
 * Declares three remote calls that query, add and remove offer favorites. Each call is posted
 * under the API name in its annotation, sends the arguments named by @Param, and yields an rx
 * Observable of the JSON response.
 */
package app.net.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface OfferFavoriteApi {

    @Api(post = true, value = "mtop.lst.frequent.favorite.offer.isfavoriteofferforbatch")
    Observable<JSONObject> isFavoriteBatch(@Param("offerIds") String offerIds, @Param("type") String type);

    @Api(post = true, value = "mtop.lst.frequent.favorite.offer.addfavoriteoffer")
    Observable<JSONObject> addFavorite(@Param("offerIds") String offerIds, @Param("type") String type, @Param("sourceScene") String type3);

    @Api(post = true, value = "mtop.lst.frequent.favorite.offer.delfavoriteoffer")
    Observable<JSONObject> removeFavorite(@Param("offerIds") String offerIds, @Param("type") String type);

}
