/*
 * Declares three remote calls as annotated interface methods. Each posts its arguments as the
 * named parameters to the given endpoint and returns an RxJava Observable of the parsed response.
 */
package app.recommend.offer;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface RecommendApi {
    @Api(post = true, value = "mtop.lsttargetad.resource.queryofscene")
    Observable<JSONObject> querySceneConfig(@Param("scene") String scene, @Param("version") String version);

    @Api(post = true, value = "mtop.lstdatacenter.recommend.getrecommendoffer")
    Observable<Offer.List> getRecommendOffers(@Param("recommendScene") String recommendScene, @Param("extraParams") String extraParams);

    /**
     * params carries a JSON-encoded object, and the response data is keyed by the msCode value.
     */
    @Api(post = true, value = "mtop.alibaba.lst.tac.executeForSearch")
    Observable<NetResult> executeSearchTac(@Param("msCode") String msCode, @Param("params") String params);
}
